/*
 * Wraps CartoonReaderActivity.updateChapterInfo in a Runnable so it can be posted to the UI
 * thread.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

/**
 * Brings the bottom bar up to date on the UI thread.
 */
final class UiTaskRunnable implements Runnable {
    private CartoonReaderActivity activity;

    UiTaskRunnable(CartoonReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.updateChapterInfo();
    }
}
