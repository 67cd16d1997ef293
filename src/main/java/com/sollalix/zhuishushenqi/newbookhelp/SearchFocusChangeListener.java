/*
 * Focus handler that keeps the book search's clear button visible only while the input has focus
 * and nonempty text. It uses INVISIBLE, not GONE, so the button keeps its space and the row does
 * not shift.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;

/**
 * The book search's clear button shows only while the input has focus and text.
 */
final class SearchFocusChangeListener implements View.OnFocusChangeListener {
    private AnswerAddBookSearchActivity activity;

    SearchFocusChangeListener(AnswerAddBookSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        activity.cleanButton.setVisibility(hasFocus && activity.searchInput.getText().length() > 0
                ? View.VISIBLE : View.INVISIBLE);
    }
}
