/*
 * On a row tap, closes the report dialog and passes the row position to the ReportDialog's
 * listener, if one is set.
 */
package com.sollalix.zhuishushenqi.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

final class ReportItemClickListener implements AdapterView.OnItemClickListener {
    private ReportDialog reportDialog;
    private Dialog dialog;

    ReportItemClickListener(ReportDialog reportDialog, Dialog dialog) {
        this.reportDialog = reportDialog;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissed before the callback, so the dialog is closed even if the listener throws or
        // opens another screen.
        this.dialog.dismiss();
        if (this.reportDialog.listener != null) {
            this.reportDialog.listener.onReport(position);
        }
    }
}
