/*
 * Copies a progress event onto the download screen. The bar gets done as a percentage of total,
 * the label shows done/total, and reaching the total refreshes the whole view.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import com.sollalix.zhuishushenqi.event.CartoonProgressEvent;

/**
 * The download progress: chapters done of the queue ("3/10") and the bar in percent.
 */
final class ProgressRunnable implements Runnable {
    private CartoonReaderDownLoadActivity activity;
    private CartoonProgressEvent event;

    ProgressRunnable(CartoonReaderDownLoadActivity activity, CartoonProgressEvent event) {
        this.activity = activity;
        this.event = event;
    }

    @Override
    public void run() {
        int total = event.getTotalProgress();
        // done is capped at total, so the bar never passes 100. For example, 3 of 10 gives 30, and
        // 12 of 10 gives 100 with the label "10/10".
        int done = Math.min(event.getProgress(), total);
        // A total of zero shows 0 instead of dividing by zero.
        activity.downloadProgress.setProgress(total > 0 ? done * 100 / total : 0);
        activity.progressText.setText(done + "/" + total);
        if (total > 0 && done >= total) {
            activity.refreshView(false);
        }
    }
}
