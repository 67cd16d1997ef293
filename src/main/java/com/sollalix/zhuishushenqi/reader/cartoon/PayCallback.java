/*
 * On success it only refreshes the activity's adapters, without reading the result object. Any
 * failure shows the same fixed toast as the other purchase callbacks. Unlike BuyCallback, it
 * neither checks nor stores a response.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;
import com.sollalix.zhuishushenqi.util.AppManager;

/**
 * The new-user period's keys are saved (BatchPayCallback2): the download starts.
 */
final class PayCallback implements ResultCallback {
    private CartoonReaderDownLoadActivity activity;

    PayCallback(CartoonReaderDownLoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        activity.updateAdapters();
    }

    @Override
    public void onFailure(Object error) {
        AppManager.showToast(activity, "\u4f5c\u54c1\u8bfb\u53d6\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5\u64cd\u4f5c\uff01");
    }
}
