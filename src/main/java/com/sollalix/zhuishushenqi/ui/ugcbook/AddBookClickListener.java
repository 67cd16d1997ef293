/*
 * Click handler for a search result's add button. It takes the activity from the clicked view's
 * context, marks the book at its fixed position as selected and adds it to the collection being
 * built. It then refreshes the adapter so the row redraws; the view must belong to a
 * UGCAddBookFromBookCityActivity, or the cast fails.
 */
package com.sollalix.zhuishushenqi.ui.ugcbook;

import android.view.View;

final class AddBookClickListener implements View.OnClickListener {
    private UGCAddBookFromBookCityActivity.SearchResultAdapter adapter;
    private int position;

    AddBookClickListener(UGCAddBookFromBookCityActivity.SearchResultAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        UGCAddBookFromBookCityActivity activity = (UGCAddBookFromBookCityActivity) view.getContext();
        UGCAddBookFromBookCityActivity.selectBook(activity, this.position);
        UGCAddBookFromBookCityActivity.addBookToCollection(activity, this.position);
        this.adapter.notifyDataSetChanged();
    }
}
