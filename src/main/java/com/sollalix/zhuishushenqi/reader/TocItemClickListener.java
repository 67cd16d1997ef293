/*
 * Item click handler for the chapter list. It converts the tapped row into a chapter index and
 * passes it to the fragment's pager listener.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the tapped chapter: the row is turned into the chapter's reading-order index (rows run
 * backwards while the list is sorted down) and handed to the fragment's pager listener.
 */
final class TocItemClickListener implements AdapterView.OnItemClickListener {
    private ReaderTocFragment fragment;

    TocItemClickListener(ReaderTocFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - this.fragment.tocList.getHeaderViewsCount();
        if (this.fragment.sortDown) {
            // The sorted-down flip maps rows back to chapters. For example, with 10 chapters, row
            // 0 becomes chapter 9 and row 9 becomes chapter 0.
            index = this.fragment.reader.getChapterCount() - 1 - index;
        }
        // Header taps give a negative index and are ignored. The tap is also dropped when no pager
        // listener is set.
        if (this.fragment.pagerListener != null && index >= 0) {
            this.fragment.pagerListener.onPageClick(index);
        }
    }
}
