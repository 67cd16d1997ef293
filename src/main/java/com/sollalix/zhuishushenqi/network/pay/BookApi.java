/*
 * Singleton that maps four purchase actions onto two ApiClient calls: getBatchPayPrice for prices
 * and batchChapterPay for buying. Each action picks its selection by which arguments it fills. A
 * range uses start and count with orders null; an orders string such as "[5,6]" goes with start
 * and count null.
 */
package com.sollalix.zhuishushenqi.network.pay;

import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;

/**
 * Prices and purchases of chapter batches, by range or by orders ("[5,6]"); results on a
 * background thread.
 */
public final class BookApi {

    private static final BookApi INSTANCE = new BookApi();

    private BookApi() {
    }

    public static BookApi getInstance() {
        return INSTANCE;
    }

    public void getBatchPrice(String bookId, String start, String count, String token, String tocId,
            ResultCallback callback) {
        ApiClient.getApi().getBatchPayPrice(token, bookId, tocId, start, count, null, callback);
    }

    public void getOrdersPrice(String bookId, String orders, String token, ResultCallback callback) {
        // tocId is null here as well, so an orders price is requested for the book without a table
        // id.
        ApiClient.getApi().getBatchPayPrice(token, bookId, null, null, null, orders, callback);
    }

    public void batchPay(String tocId, String bookId, String start, String count, String token,
            ResultCallback callback) {
        ApiClient.getApi().batchChapterPay(token, bookId, tocId, start, count, null, callback);
    }

    public void payOrders(String tocId, String bookId, String orders, String token, ResultCallback callback) {
        ApiClient.getApi().batchChapterPay(token, bookId, tocId, null, null, orders, callback);
    }
}
