/*
 * Scroll listener for the book suggestion list: any state other than idle, whether a touch scroll
 * or a fling, calls hideKeyboard. The idle state and the per-frame onScroll calls do nothing.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.widget.AbsListView;

/**
 * Scrolling the book suggestions closes the keyboard.
 */
final class PromptListScrollListener implements AbsListView.OnScrollListener {
    private AnswerAddBookSearchActivity activity;

    PromptListScrollListener(AnswerAddBookSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE) {
            activity.hideKeyboard();
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
