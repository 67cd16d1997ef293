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
        // The box was bound to the stored flag, so the new state is that flag flipped.
        ((UGCAddBookFromShelfActivity) compoundButton.getContext()).toggleSelection(this.position);
    }
}
