/*
 * ResultCallback whose success result is shown as a toast on the UI thread through
 * ThemeWeekShareToastRunnable, while failures are ignored.
 */
package com.sollalix.zhuishushenqi.ui.user;

import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;

final class H5BaseCallback implements ResultCallback {

    /**
     * Package-visible so that ThemeWeekShareToastRunnable can reach the activity for its toast.
     */
    final H5BaseWebViewActivity activity;

    H5BaseCallback(H5BaseWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Object arg0) {
    }

    @Override
    public void onSuccess(final Object arg0) {
        try {
            activity.runOnUiThread(new ThemeWeekShareToastRunnable(this, arg0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
