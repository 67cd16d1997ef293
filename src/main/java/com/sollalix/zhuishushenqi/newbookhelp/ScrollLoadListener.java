/*
 * Load-more handler for the answer list. It calls loadAnswers only when no load task exists or the
 * last one has FINISHED, so scrolling never starts a second load while one is pending or running.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.os.AsyncTask;

import com.sollalix.zhuishushenqi.widget.ScrollLoadListView;

final class ScrollLoadListener implements ScrollLoadListView.LoadMoreListener {
    private BookHelpAnswerDetailActivity activity;

    ScrollLoadListener(BookHelpAnswerDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadMore() {
        if (activity.loadTask == null || activity.loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            BookHelpAnswerDetailActivity.loadAnswers(activity, false);
        }
    }
}
