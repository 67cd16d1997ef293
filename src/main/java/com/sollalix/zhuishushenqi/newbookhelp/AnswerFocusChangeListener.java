/*
 * A focus listener that asks the activity's input method manager to show the keyboard for the
 * focused view. Losing focus does nothing, so the keyboard is left as it is.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;

/**
 * The answer input opens the keyboard when it gains focus.
 */
final class AnswerFocusChangeListener implements View.OnFocusChangeListener {
    private AddAnswerActivity activity;

    AnswerFocusChangeListener(AddAnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.inputMethodManager.showSoftInput(v, 0);
        }
    }
}
