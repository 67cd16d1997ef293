/*
 * A click handler that calls the search activity's clearHistory; it holds that activity for as
 * long as the view keeps the listener.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;

/**
 * Clears the question search history.
 */
final class ClearHistoryClickListener implements View.OnClickListener {
    private BookHelpSearchActivity activity;

    ClearHistoryClickListener(BookHelpSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.clearHistory();
    }
}
