/*
 * Paging for the my-book-help lists: when the last row shows, no load is running and the fragment
 * is attached, it shows the footer spinner and starts a new LoadMoreTask with the token, the
 * current tab's param and the next page.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;

import com.handmark2.pulltorefresh.library.PullToRefreshBase;
import com.sollalix.zhuishushenqi.util.AppUtil;

/**
 * Loads the next page of a my-book-help list when its last row shows.
 */
final class LastItemListener implements PullToRefreshBase.OnLastItemVisibleListener {
    private MyBookHelpFragment fragment;

    LastItemListener(MyBookHelpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLastItemVisible() {
        // The isTaskDone gate stops repeated last-row callbacks from starting overlapping loads.
        if (!AppUtil.isTaskDone(fragment.loadMoreTask) || fragment.getActivity() == null) {
            return;
        }
        fragment.footerLoading.setVisibility(View.VISIBLE);
        fragment.loadMoreTask = fragment.new LoadMoreTask();
        // tabParams[tagIndex] picks the query for the tab on show; for example, tagIndex 0 uses
        // the first entry.
        fragment.loadMoreTask.start(new String[]{fragment.token, fragment.tabParams[fragment.tagIndex], fragment.nextPage});
    }
}
