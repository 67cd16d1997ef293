/*
 * A click handler that delegates to the search activity's clearHistory; it holds the activity and
 * does no work of its own.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;

/**
 * Clears the book search history.
 */
final class AddBookClearHistoryClickListener implements View.OnClickListener {
    private AnswerAddBookSearchActivity activity;

    AddBookClearHistoryClickListener(AnswerAddBookSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.clearHistory();
    }
}
