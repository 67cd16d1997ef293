/*
 * Answer-list paging on the question page. When the last row shows and the previous load has
 * finished, it starts LoadMoreAnswersTask with the question id, the token, the sort type and the
 * cursor of the current sort. Each sort keeps its own cursor, so pages of the two sorts are not
 * mixed.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;

import com.handmark2.pulltorefresh.library.PullToRefreshBase;
import com.sollalix.zhuishushenqi.util.AppUtil;

/**
 * Loads the next page of a question's answers, in the current sort, when the last row shows.
 */
final class LastItemVisibleListener implements PullToRefreshBase.OnLastItemVisibleListener {
    private BookHelpQuestionDetailActivity activity;

    LastItemVisibleListener(BookHelpQuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLastItemVisible() {
        if (!AppUtil.isTaskDone(activity.loadMoreAnswersTask)) {
            return;
        }
        // Only the exact string "newest" picks newestNextCursor; any other sortType, trend
        // included, uses trendNextCursor.
        String next = "newest".equals(activity.sortType) ? activity.newestNextCursor : activity.trendNextCursor;
        activity.loadingFooterView.setVisibility(View.VISIBLE);
        activity.loadMoreAnswersTask = activity.new LoadMoreAnswersTask();
        // The params go in this order: question id, token, sort type, cursor.
        activity.loadMoreAnswersTask.start(new String[]{activity.questionId, activity.token, activity.sortType, next});
    }
}
