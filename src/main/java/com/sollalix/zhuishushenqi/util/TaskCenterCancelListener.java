/*
 * A tap on the view it is set on dismisses the dialog given at construction, with no other effect.
 */
package com.sollalix.zhuishushenqi.util;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the new-user banner dialog.
 */
final class TaskCenterCancelListener implements View.OnClickListener {
    private final Dialog dialog;

    TaskCenterCancelListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
