/*
 * Scroll listener that pushes the list's scroll position into the fragment's progress seek bar. It
 * does nothing when scrolling stops or starts.
 */
package com.sollalix.zhuishushenqi.reader;

import android.widget.AbsListView;

/**
 * Keeps the fast-scroll bar in step with the list while the user scrolls it.
 */
final class TocScrollListener implements AbsListView.OnScrollListener {
    private ReaderTocFragment fragment;

    TocScrollListener(ReaderTocFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Progress counts the rows left from the first visible one; the very top and bottom are
        // skipped.
        if (firstVisibleItem != 0 && firstVisibleItem != totalItemCount - visibleItemCount) {
            // For example, 100 rows with row 30 first visible gives progress 70, so the bar value
            // falls as the list moves down.
            this.fragment.progressSeekBar.setProgress(totalItemCount - firstVisibleItem);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
