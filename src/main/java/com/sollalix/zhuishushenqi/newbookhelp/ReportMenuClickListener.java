/*
 * Report item of the question page's more menu: it dismisses the popup, when one exists, then
 * calls reportQuestion, following the same order as DeleteMenuClickListener.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;

/**
 * The more menu's report item: reports the question.
 */
final class ReportMenuClickListener implements View.OnClickListener {
    private BookHelpQuestionDetailActivity activity;

    ReportMenuClickListener(BookHelpQuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.moreMenuPopup != null) {
            activity.moreMenuPopup.dismiss();
        }
        activity.reportQuestion();
    }
}
