/*
 * Starts the add-book picker for a result. The owning activity must handle request code 89 in
 * onActivityResult to receive the chosen book.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.content.Intent;
import android.view.View;

/**
 * "Add a book" on the answer page: picks a book from the shelf or by search (request 89; the
 * book comes back with result 88).
 */
final class AddBookClickListener implements View.OnClickListener {
    private AddAnswerActivity activity;

    AddBookClickListener(AddAnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivityForResult(new Intent(activity, AnswerAddBookActivity.class), 89);
    }
}
