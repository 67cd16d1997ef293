/*
 * Runs on the UI thread for H5BaseCallback and shows a toast whose text is chosen by whether the
 * ThemeWeekShareModel result has positive mounts.
 */
package com.sollalix.zhuishushenqi.ui.user;

import com.sollalix.zhuishushenqi.model.ThemeWeekShareModel;
import com.sollalix.zhuishushenqi.util.AppManager;

final class ThemeWeekShareToastRunnable implements Runnable {

    private H5BaseCallback callback;
    private Object data;

    ThemeWeekShareToastRunnable(H5BaseCallback callback, Object outData) {
        this.callback = callback;
        this.data = outData;
    }

    @Override
    public void run() {
        // A mounts value of zero or below selects the second text.
        String message = ((ThemeWeekShareModel) data).getMounts() > 0 ? "" : "";
        AppManager.showToast(callback.activity, message);
    }
}
