/*
 * Opens a share dialog when the question page's share button is tapped. The dialog gets a
 * ShareDialogListener built on this object, and that listener reaches the activity and question
 * through the two fields, so both must be set first.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;

import com.sollalix.zhuishushenqi.model.QuestionDetailBean;
import com.sollalix.zhuishushenqi.ui.ShareDialog;

/**
 * The question page's share button: offers the share targets for the question.
 */
final class ShareSource implements View.OnClickListener {
    final BookHelpQuestionDetailActivity activity;
    final QuestionDetailBean.QuestionBean question;

    ShareSource(BookHelpQuestionDetailActivity activity, QuestionDetailBean.QuestionBean question) {
        this.activity = activity;
        this.question = question;
    }

    @Override
    public final void onClick(View v) {
        new ShareDialog(activity, new ShareDialogListener(this)).createDialog().show();
    }
}
