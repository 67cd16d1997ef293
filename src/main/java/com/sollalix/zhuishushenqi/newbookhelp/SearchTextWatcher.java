/*
 * Text watcher for the question search input. Only afterTextChanged acts: it passes the negated
 * result of a check on the whole text to setSearchControlsEnabled. The other two hooks are empty,
 * so each edit causes exactly one update.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * With text in the question search the history panel hides; without it, it shows again.
 */
final class SearchTextWatcher implements TextWatcher {
    private BookHelpSearchActivity activity;

    SearchTextWatcher(BookHelpSearchActivity activity) {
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
        activity.setSearchControlsEnabled(!com.handmark2.pulltorefresh.library.internal.e.r(s.toString()));
    }
}
