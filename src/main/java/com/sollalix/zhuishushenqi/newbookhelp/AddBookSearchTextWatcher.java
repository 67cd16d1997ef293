/*
 * A text watcher that acts only once an edit is complete; the two earlier callbacks are left
 * empty.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * With text in the book search the history panel hides; without it, it shows again.
 */
final class AddBookSearchTextWatcher implements TextWatcher {
    private AnswerAddBookSearchActivity activity;

    AddBookSearchTextWatcher(AnswerAddBookSearchActivity activity) {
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
        // The result of e.r on the whole new text is negated and passed to setSearchButtonState,
        // so the button state is set again after every edit.
        activity.setSearchButtonState(!com.handmark2.pulltorefresh.library.internal.e.r(s.toString()));
    }
}
