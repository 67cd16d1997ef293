/*
 * Holds the activity and the dialog. A click closes the dialog, then hands the activity to
 * ZSReaderSDK's charge.
 */
package com.sollalix.zhuishushenqi.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.sollalix.zhuishushenqi.ZSReaderSDK;

/**
 * A tap on the new-user banner closes it and opens the recharge choices.
 */
final class BigPacketClickListener implements View.OnClickListener {
    private final Activity activity;
    private final Dialog dialog;

    BigPacketClickListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The dialog is dismissed before charge is called, so the banner is gone whatever charge
        // does next.
        this.dialog.dismiss();
        ZSReaderSDK.get().charge(this.activity);
    }
}
