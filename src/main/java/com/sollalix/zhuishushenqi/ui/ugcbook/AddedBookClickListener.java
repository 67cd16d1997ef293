/*
 * The reverse of the add button: for the row at its fixed position, it unselects the book and
 * removes it from the collection, then refreshes the adapter. The clicked view's context must be a
 * UGCAddBookFromBookCityActivity, or the cast fails.
 */
package com.sollalix.zhuishushenqi.ui.ugcbook;

import android.view.View;

final class AddedBookClickListener implements View.OnClickListener {
    private UGCAddBookFromBookCityActivity.SearchResultAdapter adapter;
    private int position;

    AddedBookClickListener(UGCAddBookFromBookCityActivity.SearchResultAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        UGCAddBookFromBookCityActivity activity = (UGCAddBookFromBookCityActivity) view.getContext();
        UGCAddBookFromBookCityActivity.unselectBook(activity, this.position);
        UGCAddBookFromBookCityActivity.removeBookFromCollection(activity, this.position);
        this.adapter.notifyDataSetChanged();
    }
}
