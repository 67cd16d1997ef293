/*
 * Singleton that forwards a comic chapter-key request to ApiClient's batchNewUserChapterKeys. The
 * arguments are reordered so the token goes first, and start and count stay strings exactly as
 * passed.
 */
package com.sollalix.zhuishushenqi.net.cartoon;

import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;

/**
 * New-user period chapter keys for a comic download (count chapters from start); the result on a
 * background thread.
 */
public final class CartoonApi {

    private static final CartoonApi INSTANCE = new CartoonApi();

    private CartoonApi() {
    }

    public static CartoonApi getInstance() {
        return INSTANCE;
    }

    public void payChapters(String bookId, String tocId, String token, String start, String count,
            ResultCallback callback) {
        ApiClient.getApi().batchNewUserChapterKeys(token, bookId, tocId, start, count, callback);
    }
}
