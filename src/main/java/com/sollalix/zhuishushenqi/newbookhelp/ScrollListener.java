/*
 * Endless scrolling for a question tab fragment, driven by onScroll rather than by last-item
 * callbacks. When the last row is on screen, more pages exist, the fragment is attached and no
 * load is running, it shows the loading footer. It then starts LoadMoreTask with the token from
 * the fragment's arguments, this tab's param and the next page.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;
import android.widget.AbsListView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.util.AppUtil;

/**
 * Loads a tab's next page of questions when its list shows the last row.
 */
final class ScrollListener implements AbsListView.OnScrollListener {
    private BookHelpFragment fragment;

    ScrollListener(BookHelpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first 10 plus 5 visible reaches a total of 15, so this is the end and loading
        // goes on; with a total of 16 it returns. An empty list, with a total of 0, never pages.
        if (totalItemCount == 0 || firstVisibleItem + visibleItemCount < totalItemCount || !fragment.hasMore
                || fragment.getActivity() == null) {
            return;
        }
        // onScroll fires many times during one scroll, so this gate stops duplicate loads while
        // one is in flight.
        if (fragment.loadMoreTask != null && !AppUtil.isTaskDone(fragment.loadMoreTask)) {
            return;
        }
        fragment.loadingFooter.setVisibility(View.VISIBLE);
        // The param array is read from resources on each load, and tabIndex picks this tab's
        // entry.
        String[] tabParams = fragment.getResources().getStringArray(R.array.newbookhelp_tab_params);
        fragment.loadMoreTask = fragment.new LoadMoreTask();
        fragment.loadMoreTask.start(new String[]{fragment.getArguments().getString("token_key"),
                tabParams[fragment.tabIndex], fragment.nextPage});
    }
}
