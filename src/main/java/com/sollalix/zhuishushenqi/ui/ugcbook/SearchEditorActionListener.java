/*
 * Handles the keyboard's editor action on the book-city search input. Every action is consumed; it
 * searches only when the text has something besides spaces.
 */
package com.sollalix.zhuishushenqi.ui.ugcbook;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's search key searches the typed keyword.
 */
final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    private UGCAddBookFromBookCityActivity activity;

    SearchEditorActionListener(UGCAddBookFromBookCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Blank or all-space input still returns true, consuming the action, but no search runs.
        if (view.getText().toString().trim().length() == 0)
            return true;
        // showPrompts goes off before searchByKeyword runs, the opposite of what typing does in
        // PromptInputListener.
        this.activity.showPrompts = false;
        UGCAddBookFromBookCityActivity.searchByKeyword(this.activity, true);
        return true;
    }
}
