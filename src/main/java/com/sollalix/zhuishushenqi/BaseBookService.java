/*
 * Builds the path book/<bookId> under the app's private files directory. ZSReaderSDK.getApp() must
 * be non-null when this is called.
 */
package com.sollalix.zhuishushenqi;

import java.io.File;

/**
 * Where a book's downloaded files are kept.
 */
public final class BaseBookService {

    private BaseBookService() {
    }

    public static String getBookPath(String bookId) {
        return new File(new File(ZSReaderSDK.getApp().getFilesDir(), "book"), bookId).getPath();
    }
}
