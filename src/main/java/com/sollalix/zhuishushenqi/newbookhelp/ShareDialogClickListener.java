/*
 * Click handler that first dismisses the activity's share dialog and then calls
 * BookHelpAnswerDetailActivity.performShare for that activity.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;

final class ShareDialogClickListener implements View.OnClickListener {
    private BookHelpAnswerDetailActivity activity;

    ShareDialogClickListener(BookHelpAnswerDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.shareDialog.dismiss();
        BookHelpAnswerDetailActivity.performShare(activity);
    }
}
