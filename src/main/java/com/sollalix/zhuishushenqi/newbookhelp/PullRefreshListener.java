/*
 * Pull-to-refresh on the question page's answer list: it calls loadQuestionDetail, the same reload
 * that HotestHeaderClickListener and RefreshDelayedRunnable use, so all three refresh paths share
 * one loader.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.widget.ListView;

import com.handmark2.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the answer list reloads the question and the first page of its answers.
 */
final class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private BookHelpQuestionDetailActivity activity;

    PullRefreshListener(BookHelpQuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.loadQuestionDetail();
    }
}
