/*
 * A runnable meant to be posted for later; running it calls refreshComplete on the index
 * activity's refreshLayout.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

/**
 * Ends the index's pull-to-refresh animation.
 */
final class DelayedRefreshRunnable implements Runnable {
    private BookHelpIndexActivity activity;

    DelayedRefreshRunnable(BookHelpIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.refreshLayout.refreshComplete();
    }
}
