/*
 * Its click only dismisses the dialog given at construction; it sends no request and changes no
 * stored state.
 */
package com.sollalix.zhuishushenqi.util;

import android.app.Dialog;
import android.view.View;

/**
 * The returning-user voucher dialog's button: the vouchers are already credited, so it closes.
 */
final class VoucherClickListener implements View.OnClickListener {
    private final Dialog dialog;

    VoucherClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
