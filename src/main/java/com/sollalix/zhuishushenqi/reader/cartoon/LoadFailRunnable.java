/*
 * When run, it shows a fixed toast and refreshes the download button's text. Both steps touch
 * views, so it must run on the activity's UI thread.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import com.sollalix.zhuishushenqi.event.CartoonDownFailEvent;
import com.sollalix.zhuishushenqi.util.AppManager;

/**
 * The download paused without a network.
 */
final class LoadFailRunnable implements Runnable {
    private CartoonReaderDownLoadActivity activity;
    private CartoonDownFailEvent event;

    LoadFailRunnable(CartoonReaderDownLoadActivity activity, CartoonDownFailEvent event) {
        this.activity = activity;
        this.event = event;
    }

    @Override
    public void run() {
        AppManager.showToast(activity, "您当前没有网络，请联网后操作");
        activity.updateDownloadButtonText();
    }
}
