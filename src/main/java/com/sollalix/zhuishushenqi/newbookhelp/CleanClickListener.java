/*
 * Empties the search box through setTextByCode and then focuses it again.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;

/**
 * Clears the question search's input.
 */
final class CleanClickListener implements View.OnClickListener {
    private BookHelpSearchActivity activity;

    CleanClickListener(BookHelpSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.searchInput.setTextByCode("");
        // Focusing again keeps the cursor in the box so typing can continue at once.
        activity.searchInput.requestFocus();
    }
}
