/*
 * Singleton front for comic chapter purchases and purchased-key lookups. Each method passes its
 * arguments unchanged to the shared ApiClient.getApi() service, and the given ResultCallback
 * receives the outcome.
 */
package com.sollalix.zhuishushenqi.api.book;

import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;

/**
 * Comic chapter purchases and keys (results on a background thread).
 */
public final class BookApi {

    private static final BookApi INSTANCE = new BookApi();

    private BookApi() {
    }

    public static BookApi getInstance() {
        return INSTANCE;
    }

    public void purchaseChapter(String bookId, String order, String token, String payFlag, ResultCallback callback) {
        ApiClient.getApi().purchaseChapter(bookId, order, token, payFlag, callback);
    }

    public void fetchPurchasedKeys(String bookId, String token, boolean monthly, ResultCallback callback) {
        ApiClient.getApi().fetchPurchasedKeys(bookId, token, monthly, callback);
    }
}
