/*
 * Hides the loading view, then redraws the chapter info. Both steps touch views, so it has to run
 * on the UI thread.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

/**
 * After a purchase: the bottom bar and the menu show the chapter again.
 */
final class RefreshAllRunnable implements Runnable {
    private CartoonReaderActivity activity;

    RefreshAllRunnable(CartoonReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.showLoading(false);
        activity.updateChapterInfo();
    }
}
