/*
 * Opens the answer editor for the question shown on the detail page, sending signed-out users to
 * sign in instead; AddAnswerActivity gets the question id under the "questionId" extra.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.content.Intent;
import android.view.View;

import com.sollalix.zhuishushenqi.ui.user.AuthLoginActivity;
import com.sollalix.zhuishushenqi.util.AppUtil;

/**
 * Answers the question on show; signing in comes first.
 */
final class GoAnswerClickListener implements View.OnClickListener {
    private BookHelpQuestionDetailActivity activity;

    GoAnswerClickListener(BookHelpQuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Without sign-in the editor is not started at all; after signing in, the user has to tap
        // again.
        if (!AppUtil.isLoggedIn()) {
            activity.startActivity(AuthLoginActivity.createIntent(activity));
            return;
        }
        Intent intent = new Intent(activity, AddAnswerActivity.class);
        intent.putExtra("questionId", activity.questionId);
        activity.startActivity(intent);
    }
}
