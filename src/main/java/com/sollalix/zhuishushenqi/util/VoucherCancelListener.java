/*
 * A tap on the view it is set on dismisses the dialog passed in at construction, and nothing more.
 */
package com.sollalix.zhuishushenqi.util;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the returning-user voucher dialog.
 */
final class VoucherCancelListener implements View.OnClickListener {
    private final Dialog dialog;

    VoucherCancelListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
