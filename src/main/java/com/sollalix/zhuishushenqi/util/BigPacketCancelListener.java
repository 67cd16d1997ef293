/*
 * Holds only the dialog passed in at construction and dismisses it on any click of the view it is
 * attached to.
 */
package com.sollalix.zhuishushenqi.util;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the sign-in reward dialog.
 */
final class BigPacketCancelListener implements View.OnClickListener {
    private final Dialog dialog;

    BigPacketCancelListener(DialogUtil.ShelfSignDialog fragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
