/*
 * An eagerly built singleton that forwards to the API client. fetchImageUrl passes the chapter URL
 * and callback straight to loadChapter. downloadImage names the target file inside dirPath after
 * the URL's last path segment, then hands it to downloadFile.
 */
package com.sollalix.zhuishushenqi.loader.image;

import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;
import com.sollalix.zhuishushenqi.reader.cartoon.UserManager;

import java.io.File;

/**
 * A comic chapter's image list, and one page image saved for offline reading (results on a
 * background thread).
 */
public final class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void fetchImageUrl(String chapterUrl, ResultCallback callback) {
        ApiClient.getApi().loadChapter(chapterUrl, callback);
    }

    /** Saves the image as dirPath + the URL's last path segment. */
    public void downloadImage(String dirPath, String url, ResultCallback callback) {
        // Two URLs whose last segment is the same write to the same file in dirPath.
        ApiClient.getApi().downloadFile(url, new File(dirPath, UserManager.lastPathSegment(url)), callback);
    }
}
