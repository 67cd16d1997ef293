/*
 * Handler for the delete item of the more menu: it closes the popup, then opens the delete
 * confirmation, so a delete always passes through the dialog that DeleteConfirmClickListener
 * answers.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;

/**
 * The more menu's delete item: asks to confirm the deletion.
 */
final class DeleteMenuClickListener implements View.OnClickListener {
    private BookHelpQuestionDetailActivity activity;

    DeleteMenuClickListener(BookHelpQuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The popup field can be null here, so it is dismissed only when set; the dialog opens
        // either way.
        if (activity.moreMenuPopup != null) {
            activity.moreMenuPopup.dismiss();
        }
        activity.showDeleteDialog();
    }
}
