/*
 * Dismisses the cloud-record dialog when its view is tapped, with no other effect, so the reader
 * stays where it is.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.app.Dialog;
import android.view.View;

final class CloudCancelClickListener implements View.OnClickListener {
    private CartoonReaderActivity activity;
    private Dialog dialog;

    CloudCancelClickListener(CartoonReaderActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
