/*
 * Closes the given dialog when its view is clicked and has no other effect, so whatever the dialog
 * offered is declined.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.app.Dialog;
import android.view.View;

/**
 * Not on Wi-Fi: the download is not started.
 */
final class CancelDialogListener implements View.OnClickListener {
    private CartoonReaderDownLoadActivity activity;
    private Dialog dialog;

    CancelDialogListener(CartoonReaderDownLoadActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
