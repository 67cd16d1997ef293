/*
 * Item-click handler for the book search results. It fetches the row's item from the adapter by
 * position and acts only on a BookSummary, posting an AddBookSearchEvent with that book's id on
 * the shared bus and then finishing the search page.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;
import android.widget.AdapterView;

import com.sollalix.zhuishushenqi.event.AddBookSearchEvent;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.model.BookSummary;

/**
 * A found book: sends it to the add-book page (AddBookSearchEvent) and closes the search.
 */
final class SearchResultItemClickListener implements AdapterView.OnItemClickListener {
    private AnswerAddBookSearchActivity activity;

    SearchResultItemClickListener(AnswerAddBookSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // An item of any other type is ignored, and the page stays open.
        if (item instanceof BookSummary) {
            BusProvider.getInstance().post(new AddBookSearchEvent(((BookSummary) item).getId()));
            activity.finish();
        }
    }
}
