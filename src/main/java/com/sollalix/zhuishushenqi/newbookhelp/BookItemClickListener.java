/*
 * An item click handler that starts BookInfoTask for the tapped book and passes it the
 * get_book_info string and the book id.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;
import android.widget.AdapterView;

import com.sollalix.zhuishushenqi.R;

/**
 * A shelf book on the add-book page: fetches its details and hands it to the answer.
 */
final class BookItemClickListener implements AdapterView.OnItemClickListener {
    private AnswerAddBookActivity activity;

    BookItemClickListener(AnswerAddBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside bookRecords are ignored, so the get below never goes out of range.
        if (position < 0 || position >= activity.bookRecords.size()) {
            return;
        }
        String bookId = activity.bookRecords.get(position).getBookId();
        activity.new BookInfoTask(activity, R.string.get_book_info, bookId).start(new String[]{bookId});
    }
}
