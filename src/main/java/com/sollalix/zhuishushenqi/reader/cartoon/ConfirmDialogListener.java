/*
 * Dismisses its dialog, then starts the activity's download tasks, so the download begins only
 * after the dialog is gone.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.app.Dialog;
import android.view.View;

/**
 * Not on Wi-Fi, downloading all the same.
 */
final class ConfirmDialogListener implements View.OnClickListener {
    private CartoonReaderDownLoadActivity activity;
    private Dialog dialog;

    ConfirmDialogListener(CartoonReaderDownLoadActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.startDownloadTasks();
    }
}
