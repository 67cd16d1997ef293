/*
 * Hides the soft keyboard through the activity's InputMethodManager, using the answer field's
 * window token; flag 0 asks for no special hide behaviour.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;

/**
 * The answer page's keyboard button: hides the keyboard.
 */
final class VisibilityClickListener implements View.OnClickListener {
    private AddAnswerActivity activity;

    VisibilityClickListener(AddAnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.inputMethodManager.hideSoftInputFromWindow(activity.answerInput.getWindowToken(), 0);
    }
}
