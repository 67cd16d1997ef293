/*
 * Singleton that forwards batch new-user chapter-key purchases to ApiClient.getApi(), passing on
 * the values batchPay receives.
 */
package com.sollalix.zhuishushenqi.api.pay;

import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;

/**
 * New-user period purchases of comic chapters (results on a background thread).
 */
public final class PayApi {

    private static final PayApi INSTANCE = new PayApi();

    private PayApi() {
    }

    public static PayApi getInstance() {
        return INSTANCE;
    }

    /** count chapters from the order start. */
    public void batchPay(String bookId, String tocId, String token, String start, String count,
            ResultCallback callback) {
        // The service takes token first and bookId second, so its argument order differs from
        // batchPay's own; start and count are passed on as strings.
        ApiClient.getApi().batchNewUserChapterKeys(token, bookId, tocId, start, count, callback);
    }
}
