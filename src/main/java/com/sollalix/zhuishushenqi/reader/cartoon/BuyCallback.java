/*
 * Handles a batch purchase response for one book. On an OK response, the chapters' keys are stored
 * through CartoonDownloader under the book id and the activity's adapters are refreshed. Anything
 * else shows the error toast.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;
import com.sollalix.zhuishushenqi.model.BatchPayResponse;
import com.sollalix.zhuishushenqi.util.AppManager;

/**
 * A monthly member's keys for the picked chapters: saved, then the download starts.
 */
final class BuyCallback implements ResultCallback {
    private CartoonReaderDownLoadActivity activity;
    private String bookId;

    BuyCallback(CartoonReaderDownLoadActivity activity, String bookId) {
        this.activity = activity;
        this.bookId = bookId;
    }

    @Override
    public void onSuccess(Object result) {
        // The result must be a BatchPayResponse; any other non-null type throws ClassCastException
        // here.
        BatchPayResponse response = (BatchPayResponse) result;
        // A null or non-OK response goes through onFailure, so the user sees the same toast as for
        // a request error.
        if (response == null || !response.isOk()) {
            onFailure(result);
            return;
        }
        CartoonDownloader.saveChapterKeys(response.getChapters(), bookId);
        activity.updateAdapters();
    }

    @Override
    public void onFailure(Object error) {
        AppManager.showToast(activity, "\u4f5c\u54c1\u8bfb\u53d6\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5\u64cd\u4f5c\uff01");
    }
}
