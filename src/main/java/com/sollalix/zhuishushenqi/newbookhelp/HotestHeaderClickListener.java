/*
 * Switches the answer list to the trend tab and reloads it from the start. Both paging cursors are
 * cleared, the list's refresh header is shown, and loadQuestionDetail is then called directly.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;

import com.sollalix.zhuishushenqi.util.UmengEvents;

/**
 * The "trend" sort tab: sorts the answers by trend and reloads them from the first page.
 */
final class HotestHeaderClickListener implements View.OnClickListener {
    private BookHelpQuestionDetailActivity activity;

    HotestHeaderClickListener(BookHelpQuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        UmengEvents.recordNewBookHelp(this.activity, "");
        this.activity.selectHotestTab();
        // Both cursors are reset, not only trend, so neither sort continues from a cursor of the
        // earlier list.
        this.activity.newestNextCursor = "";
        this.activity.trendNextCursor = "";
        this.activity.answerListView.setRefreshing();
        this.activity.loadQuestionDetail(); // setRefreshing() only shows the header; it calls no OnRefreshListener
    }
}
