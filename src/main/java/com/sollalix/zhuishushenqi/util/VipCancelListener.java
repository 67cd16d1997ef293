/*
 * A tap on the view it is set on dismisses the dialog given at construction and does nothing else.
 */
package com.sollalix.zhuishushenqi.util;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the VIP expiry reminder.
 */
final class VipCancelListener implements View.OnClickListener {
    private final Dialog dialog;

    VipCancelListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
