/*
 * Seek bar listener that turns the bar's progress into a list selection, so dragging the bar jumps
 * the chapter list. Touch start and stop need no handling.
 */
package com.sollalix.zhuishushenqi.reader;

import android.widget.SeekBar;

/**
 * Dragging the fast-scroll bar scrolls the list: the top of the bar is the top of the list.
 */
final class TocSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    private ReaderTocFragment fragment;

    TocSeekBarChangeListener(ReaderTocFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress at max jumps to the first row. Progress 0 leaves the list where it is.
        if (progress == seekBar.getMax()) {
            this.fragment.tocList.setSelection(0);
        } else if (progress != 0) {
            // For example, max 100 and progress 70 selects row 26: the row count left, minus four,
            // clamped at zero.
            this.fragment.tocList.setSelection(Math.max(seekBar.getMax() - progress - 4, 0));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
