/*
 * Focus handler that keeps the question search's clear button VISIBLE only with both focus and
 * text. For example, focus with an empty input leaves it INVISIBLE, still holding its space.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;

/**
 * The question search's clear button shows only while the input has focus and text.
 */
final class SearchFocusListener implements View.OnFocusChangeListener {
    private BookHelpSearchActivity activity;

    SearchFocusListener(BookHelpSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        activity.cleanButton.setVisibility(hasFocus && activity.searchInput.getText().length() > 0
                ? View.VISIBLE : View.INVISIBLE);
    }
}
