/*
 * Paging for the question search results: once the last row shows and the previous LoadMoreTask is
 * done, it shows the footer and starts a new task with the search type, keyword, token and next
 * cursor held by the activity.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;

import com.handmark2.pulltorefresh.library.PullToRefreshBase;
import com.sollalix.zhuishushenqi.util.AppUtil;

/**
 * Loads the next page of found questions when the last row shows.
 */
final class LoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {
    private BookHelpSearchActivity activity;

    LoadMoreListener(BookHelpSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLastItemVisible() {
        // This gate keeps each last-row callback from starting another load of the same page while
        // one is still running.
        if (!AppUtil.isTaskDone(activity.loadMoreTask)) {
            return;
        }
        activity.footerView.setVisibility(View.VISIBLE);
        activity.loadMoreTask = activity.new LoadMoreTask();
        activity.loadMoreTask.start(activity.searchType, activity.keyword, activity.token, activity.next);
    }
}
