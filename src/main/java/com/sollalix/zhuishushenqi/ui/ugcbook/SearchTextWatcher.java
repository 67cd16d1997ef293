/*
 * Watches the book-city search input after each edit: the search button is enabled only for
 * non-blank text. The clean button shows only when that text is present and the input has focus.
 */
package com.sollalix.zhuishushenqi.ui.ugcbook;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Search and clean buttons follow the input: usable only when there is text.
 */
final class SearchTextWatcher implements TextWatcher {
    private UGCAddBookFromBookCityActivity activity;

    SearchTextWatcher(UGCAddBookFromBookCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Trimmed, so input made only of spaces disables search and hides the clean button.
        boolean hasText = s.toString().trim().length() > 0;
        this.activity.searchButton.setEnabled(hasText);
        // Focus counts too: for example, text abc in an unfocused input enables search but keeps
        // the clean button hidden.
        this.activity.cleanButton.setVisibility(hasText && this.activity.searchInput.isFocused() ? View.VISIBLE
                : View.INVISIBLE);
    }
}
