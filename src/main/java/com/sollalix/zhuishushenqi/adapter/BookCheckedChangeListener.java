/*
 * A per-tile listener fixed to one adapter position. A toggle writes the selected array at that
 * position and asks the adapter to refresh its action buttons for it.
 */
package com.sollalix.zhuishushenqi.adapter;

import android.widget.CompoundButton;

/**
 * Keeps a shelf tile's selected flag and the action buttons in step with its check box; changes
 * made while the adapter binds the box are ignored.
 */
final class BookCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final BookShelfAdapter adapter;
    private final int position;

    BookCheckedChangeListener(BookShelfAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // suppressListener is read on each change. A position at or beyond selected.length is
        // ignored rather than throwing.
        if (this.adapter.suppressListener || this.position >= this.adapter.selected.length) {
            return;
        }
        this.adapter.selected[this.position] = isChecked;
        this.adapter.updateActionButtons(this.position);
    }
}
