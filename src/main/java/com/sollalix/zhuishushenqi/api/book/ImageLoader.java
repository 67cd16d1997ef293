/*
 * Singleton that forwards comic content requests to ApiClient.getApi(). loadToc sends a toc id to
 * fetchTocSources, loadChapter sends a chapter link, and the callback receives each result.
 */
package com.sollalix.zhuishushenqi.api.book;

import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;

/**
 * A comic's table of contents and its chapters' image lists (results on a background thread).
 */
public final class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void loadToc(String tocId, ResultCallback callback) {
        ApiClient.getApi().fetchTocSources(tocId, callback);
    }

    public void loadChapter(String link, ResultCallback callback) {
        ApiClient.getApi().loadChapter(link, callback);
    }
}
