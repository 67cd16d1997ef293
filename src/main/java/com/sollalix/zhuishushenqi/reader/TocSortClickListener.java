/*
 * Click handler that toggles the fragment's sortDown flag. It swaps the adapter between the sorted
 * and plain chapter lists and updates the button icon. It then scrolls the list and sets the bar
 * around the reader's current chapter, and stores the new flag in shared preferences.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

/**
 * Flips the list between reading order and newest first, keeps the current chapter in view and
 * remembers the choice ("IsTocSortDown").
 */
final class TocSortClickListener implements View.OnClickListener {
    private ReaderTocFragment fragment;

    TocSortClickListener(ReaderTocFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        boolean down = !this.fragment.sortDown;
        this.fragment.sortDown = down;
        // The items are replaced and redrawn before the selection is set, so the row numbers below
        // refer to the new order.
        this.fragment.tocAdapter.setItems(down ? this.fragment.getSortedChapters() : this.fragment.getChapters());
        this.fragment.tocAdapter.notifyDataSetChanged();
        this.fragment.sortButton.setImageResource(down ? R.drawable.toc_sort_down : R.drawable.toc_sort_up);
        int index = this.fragment.reader.getChapterIndex();
        int last = this.fragment.reader.getChapterCount() - 1;
        // An index of -1 means there is no current chapter, so the list simply goes to the top.
        if (index == -1) {
            this.fragment.tocList.setSelection(0);
        } else if (down) {
            // Sorted down, chapter index sits at row last - index. For example, with 50 chapters,
            // index 10 is at row 39; selecting row 35 puts it four rows below the top, and the bar
            // gets 10.
            this.fragment.tocList.setSelection(Math.max(last - index - 4, 0));
            this.fragment.progressSeekBar.setProgress(Math.max(index, 0));
        } else {
            // In reading order the chapter is at its own row. For example, index 10 selects row 6,
            // and the bar gets last - index, which is 39 with 50 chapters.
            this.fragment.tocList.setSelection(Math.max(index - 4, 0));
            this.fragment.progressSeekBar.setProgress(Math.max(last - index, 0));
        }
        SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "IsTocSortDown", down);
    }
}
