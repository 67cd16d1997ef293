/*
 * Reloads the activity's chapter lists when the wrapped operation succeeds, and does nothing on
 * failure.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;

final class ReaderFinishCallback implements ResultCallback {
    private CartoonReaderActivity activity;

    ReaderFinishCallback(CartoonReaderActivity cartoonReaderActivity) {
        activity = cartoonReaderActivity;
    }

    @Override
    public final void onFailure(Object result) {
    }

    @Override
    public final void onSuccess(Object result) {
        activity.loadChapterLists();
    }
}
