/*
 * Shows report choices for a post id, using the post_detail_report string array from the
 * activity's resources. showReportDialog passes the choices to the dialog builder with a
 * ReportItemClickListener. showReportChoice uses ReportDialog with a ReportChoiceListener that
 * also receives the message.
 */
package com.sollalix.zhuishushenqi.util;

import android.app.Activity;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ui.ReportDialog;

public final class ReportDialogHelper {
    Activity activity;

    public ReportDialogHelper(Activity activity) {
        this.activity = activity;
    }

    public final void showReportDialog(String postId) {
    	String[] report = activity.getResources().getStringArray(R.array.post_detail_report);

		uk.me.lewisdeane.ldialogs.f dialog = new uk.me.lewisdeane.ldialogs.f(activity);
		dialog.d = "";
		dialog.a(report, new ReportItemClickListener(this, postId)).b();
    }

    public final void showReportChoice(String message, String postId, boolean result) {
    	String[] report = activity.getResources().getStringArray(R.array.post_detail_report);

		new ReportDialog(activity, "", report, -1, new ReportChoiceListener(this,
                false, postId, message)).createDialog().show();
    }
}
