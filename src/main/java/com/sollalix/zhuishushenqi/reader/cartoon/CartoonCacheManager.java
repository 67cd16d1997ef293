/*
 * A static helper that removes a book's local data: its folder under the download directory, its
 * book folder in the app's files directory, its download-state rows, and the comics reader's
 * caches.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.cartoondownload.config.CartoonDownloadConfig;
import com.sollalix.zhuishushenqi.db.cartoonDownState.CartoonDownStateDao;
import com.zenririo.comicsreader.config.app.ComicsReaderConfig;

import java.io.File;

/**
 * A comic's local data dropped with it from the shelf: the downloaded pages, the cached image
 * lists and tables of contents, the saved download queue, and the page image caches. Bought keys
 * stay.
 */
public final class CartoonCacheManager {

    private CartoonCacheManager() {
    }

    public static void deleteBook(String bookId) {
        // A null or empty id returns at once. An empty id would otherwise make both paths resolve
        // to the parent directories themselves and delete every book.
        if (bookId == null || bookId.length() == 0) {
            return;
        }
        delete(new File(CartoonDownloadConfig.DOWNLOAD_DIR, bookId));
        delete(new File(ZSReaderSDK.getApp().getFilesDir(), "book/" + bookId));
        // Database and cache errors are caught and printed, so the file deletions already done
        // stand.
        try {
            CartoonDownStateDao.init();
            CartoonDownStateDao.deleteByBookId(bookId);
            ComicsReaderConfig.cleanCaches();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth first, children before their parent, because File.delete fails on a non-empty
     * directory. A missing path lists as null, and its delete just returns false.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
