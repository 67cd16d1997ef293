package com.sollalix.zhuishushenqi.ui.ugcbook;

import android.widget.CompoundButton;

final class ShelfCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    private UGCAddBookFromShelfActivity.ShelfBookAdapter adapter;
    private int position;

    ShelfCheckChangeListener(UGCAddBookFromShelfActivity.ShelfBookAdapter shelfBookAdapter, int i) {
        this.adapter = shelfBookAdapter;
        this.position = i;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        if (this.adapter.suppressListener) {
            return;
        }
        this.adapter.outer.selectedStates[this.position] = z;
        this.adapter.outer.toggleSelection(this.position);
    }
}
