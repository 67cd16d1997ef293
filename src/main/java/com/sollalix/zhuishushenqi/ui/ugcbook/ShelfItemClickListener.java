/*
 * Handles taps on the shelf picker list. Positions inside the adapter's range toggle that shelf
 * book through toggleSelection; any position past the last row opens
 * UGCAddBookFromBookCityActivity.
 */
package com.sollalix.zhuishushenqi.ui.ugcbook;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * A shelf row toggles its book; the footer below the rows opens the book-city search.
 */
final class ShelfItemClickListener implements AdapterView.OnItemClickListener {
    private UGCAddBookFromShelfActivity activity;

    ShelfItemClickListener(UGCAddBookFromShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: with 5 shelf books, positions 0 to 4 toggle and position 5, the row below them,
        // opens the search; positions are compared with the adapter count directly.
        if (position < this.activity.adapter.getCount()) {
            this.activity.toggleSelection(position);
        } else {
            this.activity.startActivity(new Intent(this.activity, UGCAddBookFromBookCityActivity.class));
        }
    }
}
