/*
 * Makes the whole title container act as a tap target for the question input: it focuses the
 * input, then asks the input method manager to show the keyboard for it.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;

/**
 * A tap anywhere in the question title area puts the cursor in the input and opens the keyboard.
 */
final class EditContainerClickListener implements View.OnClickListener {
    private AddQuestionActivity activity;

    EditContainerClickListener(AddQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Focus must come first, because showSoftInput opens the keyboard only for the view that
        // currently has focus.
        activity.questionInput.requestFocus();
        activity.inputMethodManager.showSoftInput(activity.questionInput, 0);
    }
}
