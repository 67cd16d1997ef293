/*
 * Constants only. The comic download root is built once at class load from
 * AppConstants.SD_ABS_PATH and fixed folder names, and it ends in a separator so callers can
 * append a bookId directly.
 */
package com.sollalix.zhuishushenqi.cartoondownload.config;

import com.sollalix.zhuishushenqi.AppConstants;

import java.io.File;

/**
 * Where downloaded comic pages go: DOWNLOAD_DIR + bookId/chapterIndex/imageName (one directory
 * under the SDK's files; the three names are the same path).
 */
public final class CartoonDownloadConfig {

    public static final String DOWNLOAD_DIR = AppConstants.SD_ABS_PATH + File.separator + "ZSSDKBOOK" + File.separator
            + "Cartoon" + File.separator;
    public static final String DOWNLOAD_PATH = DOWNLOAD_DIR;
    public static final String downloadDir = DOWNLOAD_DIR;

    private CartoonDownloadConfig() {
    }
}
