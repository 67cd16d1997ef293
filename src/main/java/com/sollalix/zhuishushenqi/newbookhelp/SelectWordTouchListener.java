/*
 * Touch listener for the question search's history area: it hides the keyboard on ACTION_DOWN
 * only, once per gesture, and the later events of that gesture do nothing here.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the question search's history area closes the keyboard; the touch goes on to the list.
 */
final class SelectWordTouchListener implements View.OnTouchListener {
    private BookHelpSearchActivity activity;

    SelectWordTouchListener(BookHelpSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.hideKeyboard();
        }
        return false;
    }
}
