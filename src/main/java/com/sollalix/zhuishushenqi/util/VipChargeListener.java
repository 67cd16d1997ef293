/*
 * Holds the host activity and the reminder dialog; a single tap both closes the dialog and starts
 * the monthly payment screen.
 */
package com.sollalix.zhuishushenqi.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.sollalix.zhuishushenqi.ui.MonthlyPaymentActivity;

/**
 * The VIP expiry reminder's renew button closes it and opens the monthly VIP page.
 */
final class VipChargeListener implements View.OnClickListener {
    private final Activity activity;
    private final Dialog dialog;

    VipChargeListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Dismissing first means the reminder is already gone when the user comes back from the
        // payment page.
        this.dialog.dismiss();
        this.activity.startActivity(new Intent(this.activity, MonthlyPaymentActivity.class));
    }
}
