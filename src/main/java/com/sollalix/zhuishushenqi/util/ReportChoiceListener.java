/*
 * Reports go through send, reached either from onReport in the report dialog or from
 * ReportItemClickListener. send checks the index against the reasons array and requires an
 * account. It then queues the request on the shared HTTP executor and shows the outcome as a toast
 * on the UI thread.
 */
package com.sollalix.zhuishushenqi.util;

import android.app.Activity;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.httputils.HttpExecutor;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.model.ResultStatus;
import com.sollalix.zhuishushenqi.ui.ReportDialog;

/**
 * Sends the report of a post with the reason picked from R.array.post_detail_report.
 */
final class ReportChoiceListener implements ReportDialog.ReportListener {
    private ReportDialogHelper helper;
    private boolean result;
    private String postId;
    private String message;

    ReportChoiceListener(ReportDialogHelper helper, boolean result, String postId, String message) {
        this.helper = helper;
        this.result = result;
        this.postId = postId;
        this.message = message;
    }

    @Override
    public final void onReport(int position) {
        send(this.helper.activity, this.postId, position);
    }

    /** Reports the post for the reason at the index; a user who is not logged in is asked to. */
    static void send(final Activity activity, final String postId, int position) {
        String[] reasons = activity.getResources().getStringArray(R.array.post_detail_report);
        // An index outside the array is ignored without a request: with four reasons, 4 and -1
        // both return here.
        if (position < 0 || position >= reasons.length)
            return;
        Account account = AppUtil.requireAccount();
        if (account == null)
            return;
        // The token and reason are read before the task is queued, so the background run needs no
        // resources and no account lookup.
        final String token = account.getToken();
        final String reason = reasons[position];
        HttpExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ResultStatus status = null;
                try {
                    status = ApiClient.getApi().reportPost(token, postId, reason);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A thrown exception, a null reply and a status that is not ok all count as
                // failure.
                final boolean ok = status != null && status.isOk();
                // The toast has to be shown on the UI thread, so the result is posted back to the
                // activity.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppManager.showToast(activity, ok ? "举报成功" : "举报失败");
                    }
                });
            }
        });
    }
}
