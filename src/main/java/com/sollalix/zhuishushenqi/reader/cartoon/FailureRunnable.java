/*
 * When run, it shows a fixed toast on the activity, then refreshes the download button's text so
 * the button matches the downloader's current state.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import com.sollalix.zhuishushenqi.event.CartoonEvent;
import com.sollalix.zhuishushenqi.util.AppManager;

/**
 * Another book is downloading: this one waits.
 */
final class FailureRunnable implements Runnable {
    private CartoonReaderDownLoadActivity activity;
    private CartoonEvent event;

    FailureRunnable(CartoonReaderDownLoadActivity activity, CartoonEvent event) {
        this.activity = activity;
        this.event = event;
    }

    @Override
    public void run() {
        AppManager.showToast(activity, "有下载任务尚未完成，请稍后");
        activity.updateDownloadButtonText();
    }
}
