/*
 * Keyboard callback for the answer page that toggles the hide-keyboard view inside bookContainer:
 * VISIBLE when the keyboard shows, GONE when it hides, so it takes no space while the keyboard is
 * down.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.util.KeyboardVisibilityListener;

/**
 * Shows the answer page's hide-keyboard button only while the keyboard is up.
 */
final class KeyboardStateListener implements KeyboardVisibilityListener.KeyboardCallback {
    private AddAnswerActivity activity;

    KeyboardStateListener(AddAnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onKeyboardShown() {
        // The view is looked up on each call rather than held in a field, so it only has to sit
        // under bookContainer.
        activity.bookContainer.findViewById(R.id.action_visibility_p).setVisibility(View.VISIBLE);
    }

    @Override
    public final void onKeyboardHidden() {
        activity.bookContainer.findViewById(R.id.action_visibility_p).setVisibility(View.GONE);
    }
}
