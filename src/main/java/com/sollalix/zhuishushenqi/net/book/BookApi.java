/*
 * Singleton that forwards a chapter purchase by orders to ApiClient's batchChapterPay. It passes
 * null for start and count, so only the orders string is sent as the selection; the callback
 * receives the outcome.
 */
package com.sollalix.zhuishushenqi.net.book;

import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;

/**
 * A monthly member's chapter keys for the orders ("[5,6]"), from batchChapterPay; the result on a
 * background thread.
 */
public final class BookApi {

    private static final BookApi INSTANCE = new BookApi();

    private BookApi() {
    }

    public static BookApi getInstance() {
        return INSTANCE;
    }

    public void buyChapters(String tocId, String bookId, String orders, String token, ResultCallback callback) {
        ApiClient.getApi().batchChapterPay(token, bookId, tocId, null, null, orders, callback);
    }
}
