/*
 * Handles a pick in a list dialog. which is the item's index, so after closing the dialog it is
 * passed unchanged to ReportChoiceListener.send as the reason index.
 */
package com.sollalix.zhuishushenqi.util;

import android.content.DialogInterface;

final class ReportItemClickListener implements DialogInterface.OnClickListener {
    private ReportDialogHelper helper;
    private String postId;

    ReportItemClickListener(ReportDialogHelper helper, String postId) {
        this.helper = helper;
        this.postId = postId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ReportChoiceListener.send(this.helper.activity, this.postId, which);
    }
}
