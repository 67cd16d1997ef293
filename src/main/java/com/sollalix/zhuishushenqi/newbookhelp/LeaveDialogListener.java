/*
 * Listener for the leave-and-lose-text dialog, usable with any Activity: the first button finishes
 * the activity, dropping what was typed, and the second does nothing.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.app.Activity;

import com.sollalix.zhuishushenqi.ui.dialog.CustomDialog;

/**
 * The "leave and lose the text?" dialog of the ask and answer pages: the first button leaves,
 * the second stays.
 */
final class LeaveDialogListener implements CustomDialog.CustomDialogListener {
    private Activity activity;

    LeaveDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFirstClick() {
        activity.finish();
    }

    /**
     * Staying needs no action here; the activity and its text are left as they are.
     */
    @Override
    public final void onSecondClick() {
    }
}
