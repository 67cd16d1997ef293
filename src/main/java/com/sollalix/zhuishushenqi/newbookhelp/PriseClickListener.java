/*
 * Upvote handler for an answer row. Upvotes are one-way: once set, the checkbox is disabled and
 * made unclickable, and a repeat click only re-checks it. The bean and the count label update at
 * once, before PriseAnswerTask sends the token and answer id. Signed-out users get the box
 * unchecked and are sent to sign in.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.model.NewBookHelpAnswers;
import com.sollalix.zhuishushenqi.ui.user.AuthLoginActivity;
import com.sollalix.zhuishushenqi.util.AppUtil;

/**
 * Upvotes an answer of the question page; signing in comes first.
 */
final class PriseClickListener implements View.OnClickListener {
    private AnswerDetailAdapter adapter;
    private CheckBox checkBox;
    private TextView countView;
    private NewBookHelpAnswers.AnswersBean answer;

    PriseClickListener(AnswerDetailAdapter adapter, CheckBox checkBox, TextView countView,
                       NewBookHelpAnswers.AnswersBean answer) {
        this.adapter = adapter;
        this.checkBox = checkBox;
        this.countView = countView;
        this.answer = answer;
    }

    @Override
    public final void onClick(View v) {
        if (!AppUtil.isLoggedIn()) {
            // Always unchecks here, whatever the bean holds.
            checkBox.setChecked(false);
            adapter.context.startActivity(AuthLoginActivity.createIntent(adapter.context));
            return;
        }
        // Already upvoted: the box stays checked and nothing is sent, since there is no undo.
        if (answer.isIsUpvote()) {
            checkBox.setChecked(true);
            return;
        }
        answer.setIsUpvote(true);
        // The count goes up by one locally, e.g. 7 becomes 8, without waiting for the server's
        // answer.
        answer.setUpvoteCount(answer.getUpvoteCount() + 1);
        checkBox.setChecked(true);
        checkBox.setEnabled(false);
        checkBox.setClickable(false);
        countView.setText(com.handmark2.pulltorefresh.library.internal.e.g(answer.getUpvoteCount()));
        adapter.new PriseAnswerTask(answer, adapter.context).start(AppUtil.getAccount().getToken(), answer.getId());
    }
}
