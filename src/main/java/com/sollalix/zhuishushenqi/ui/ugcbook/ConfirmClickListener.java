/*
 * Runs when the shelf picker is confirmed: every record in the activity's selectedRecords is added
 * to the collection from getUGCNewCollection, then the screen closes.
 */
package com.sollalix.zhuishushenqi.ui.ugcbook;

import android.view.View;

import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.model.BookSummary;
import com.sollalix.zhuishushenqi.model.UGCNewCollection;

/**
 * Puts the picked shelf books into the new book list and closes the screen.
 */
final class ConfirmClickListener implements View.OnClickListener {
    private UGCAddBookFromShelfActivity activity;

    ConfirmClickListener(UGCAddBookFromShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        UGCNewCollection collection = this.activity.getUGCNewCollection();
        // Each ticked read record becomes a BookSummary holding only its id, title, author and
        // cover, marked selected.
        for (BookReadRecord record : this.activity.selectedRecords) {
            BookSummary book = new BookSummary();
            book.setId(record.getBookId());
            book.setTitle(record.getTitle());
            book.setAuthor(record.getAuthor());
            book.setCover(record.getCover());
            book.setSelected(true);
            // Books go in in the order of selectedRecords; with nothing ticked, the collection is
            // left as it was.
            collection.addBook(book);
        }
        // finish runs only after every addBook, so the screen returned to sees all the books.
        this.activity.finish();
    }
}
