/*
 * A runnable that works on the visible tab's fragment, which it looks up by the tab title at the
 * pager's current index.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.content.Intent;

/**
 * After a question opened from the my-book-help list was deleted: removes its row (extra "pos")
 * from the tab on show.
 */
final class AnswerResultRunnable implements Runnable {
    private MyBookHelpActivity activity;
    private Intent data;

    AnswerResultRunnable(MyBookHelpActivity activity, Intent data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final void run() {
        // A missing result intent or a closing activity ends the run before any fragment lookup.
        if (data == null || activity.isFinishing()) {
            return;
        }
        int pos = data.getIntExtra("pos", -1);
        MyBookHelpFragment fragment = (MyBookHelpFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(activity.tabTitles[activity.viewPager.getCurrentItem()]);
        // pos defaults to -1 when the extra is absent; that, or a missing fragment, skips
        // refreshItem.
        if (fragment != null && pos >= 0) {
            fragment.refreshItem(pos);
        }
    }
}
