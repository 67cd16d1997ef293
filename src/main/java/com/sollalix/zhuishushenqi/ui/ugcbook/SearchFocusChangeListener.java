/*
 * On each focus change of the search input, it recomputes the clean button from the new focus
 * state and whether the text is non-empty. INVISIBLE keeps the button's space, and unlike
 * SearchTextWatcher, spaces count as text here.
 */
package com.sollalix.zhuishushenqi.ui.ugcbook;

import android.view.View;

/**
 * The clean button shows only while the input has focus and text.
 */
final class SearchFocusChangeListener implements View.OnFocusChangeListener {
    private UGCAddBookFromBookCityActivity activity;

    SearchFocusChangeListener(UGCAddBookFromBookCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        boolean hasText = this.activity.searchInput.getText().length() > 0;
        this.activity.cleanButton.setVisibility(hasFocus && hasText ? View.VISIBLE : View.INVISIBLE);
    }
}
