/*
 * Confirm-button handler for the delete dialog: any press goes straight to the activity's
 * deleteQuestion, whatever button id or dialog instance is passed in, so this listener should only
 * sit on the confirming button.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.content.DialogInterface;

/**
 * The delete dialog's confirm button: deletes the question.
 */
final class DeleteConfirmClickListener implements DialogInterface.OnClickListener {
    private BookHelpQuestionDetailActivity activity;

    DeleteConfirmClickListener(BookHelpQuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.deleteQuestion();
    }
}
