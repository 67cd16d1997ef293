package com.sollalix.zhuishushenqi.ui.user;

import com.sollalix.zhuishushenqi.ui.ReportDialog;

/**
 * Applies a choice from a ReportDialog to ModifyUserInfoActivity only when it differs from the
 * starting value held in originalValues[0].
 */
final class ModifyUserInfoReportListener implements ReportDialog.ReportListener {

    private ModifyUserInfoActivity activity;
    private int[] originalValues;

    ModifyUserInfoReportListener(ModifyUserInfoActivity activity, int[] originalValues) {
        this.activity = activity;
        this.originalValues = originalValues;
    }

    @Override
    public void onReport(int which) {
        if (originalValues[0] != which) {
            // Choice 0 maps to updateField(true), and any other differing choice maps to
            // updateField(false).
            activity.updateField(which == 0);
        }
    }
}
