/*
 * Dismisses the report dialog without calling its listener, so a cancel reports nothing; the
 * ReportDialog reference is kept but never read.
 */
package com.sollalix.zhuishushenqi.ui;

import android.app.Dialog;
import android.view.View;

final class ReportCancelClickListener implements View.OnClickListener {
    private ReportDialog reportDialog;
    private Dialog dialog;

    ReportCancelClickListener(ReportDialog reportDialog, Dialog dialog) {
        this.reportDialog = reportDialog;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
