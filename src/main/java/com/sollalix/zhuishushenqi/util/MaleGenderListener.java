/*
 * Mirrors the female listener. It dismisses the picker dialog first, then starts
 * DialogUtil.ChangeGenderTask for the activity with the value male.
 */
package com.sollalix.zhuishushenqi.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * Choosing male closes the picker and sends the gender.
 */
final class MaleGenderListener implements View.OnClickListener {
    private final Activity activity;
    private final Dialog dialog;

    MaleGenderListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        new DialogUtil.ChangeGenderTask(this.activity, "male").start();
    }
}
