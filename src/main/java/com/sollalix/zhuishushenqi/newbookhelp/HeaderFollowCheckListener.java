/*
 * Follow toggle for the question detail page, which shows the follow state in two places, the
 * header and the empty-answers panel. The tapped box's new state is the wanted state. The bean,
 * the activity's followCount, both count displays and both checkboxes are updated, then
 * FollowQuestionTask or UnfollowQuestionTask sends the token and question id.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;
import android.widget.CheckBox;

import com.sollalix.zhuishushenqi.model.QuestionDetailBean;
import com.sollalix.zhuishushenqi.ui.user.AuthLoginActivity;
import com.sollalix.zhuishushenqi.util.AppUtil;

/**
 * The question page's follow box: follows or unfollows the question as the box is now checked;
 * signing in comes first.
 */
final class HeaderFollowCheckListener implements View.OnClickListener {
    private BookHelpQuestionDetailActivity activity;
    private QuestionDetailBean.QuestionBean question;

    HeaderFollowCheckListener(BookHelpQuestionDetailActivity activity, QuestionDetailBean.QuestionBean question) {
        this.activity = activity;
        this.question = question;
    }

    @Override
    public final void onClick(View v) {
        // The cast means this listener must only be set on CheckBox views.
        CheckBox checkBox = (CheckBox) v;
        if (!AppUtil.isLoggedIn()) {
            // Reverts the flip this tap made, to the bean's state, before going to sign in.
            checkBox.setChecked(question.isIsFollow());
            activity.startActivity(AuthLoginActivity.createIntent(activity));
            return;
        }
        boolean follow = checkBox.isChecked();
        // No change against the bean means no count update and no request.
        if (follow == question.isIsFollow()) {
            return;
        }
        question.setIsFollow(follow);
        // Clamped at 0: unfollowing at 0 stays 0; following at 3 gives 4.
        activity.followCount = Math.max(0, activity.followCount + (follow ? 1 : -1));
        activity.updateFollowCount(activity.followCount);
        activity.emptyAttentionCount.setText(com.handmark2.pulltorefresh.library.internal.e.g(activity.followCount));
        // Both boxes are set, so the one not tapped mirrors the tapped one.
        activity.headerAttentionCheckBox.setChecked(follow);
        activity.emptyAttentionCheckBox.setChecked(follow);
        String[] params = new String[]{AppUtil.getAccount().getToken(), activity.questionId};
        if (follow) {
            activity.new FollowQuestionTask().start(params);
        } else {
            activity.new UnfollowQuestionTask().start(params);
        }
    }
}
