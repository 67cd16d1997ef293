/*
 * Follow toggle for one question row in a list adapter. The checkbox has already flipped when
 * onClick runs, so its new state is the wanted follow state. The bean, its follow count and the
 * count label are updated at once, before the adapter's add or cancel attention task sends the
 * change. Signed-out users get the box put back and are sent to sign in.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.model.NewBookHelpQuestonBean;
import com.sollalix.zhuishushenqi.ui.user.AuthLoginActivity;
import com.sollalix.zhuishushenqi.util.AppUtil;

/**
 * Follows or unfollows a question in a list, as its box is now checked; signing in comes first.
 */
final class FollowClickListener implements View.OnClickListener {
    private BookHelpItemAdapter adapter;
    private CheckBox checkBox;
    private TextView countView;
    private NewBookHelpQuestonBean.QuestionsBean question;

    FollowClickListener(BookHelpItemAdapter adapter, CheckBox checkBox, TextView countView,
                        NewBookHelpQuestonBean.QuestionsBean question) {
        this.adapter = adapter;
        this.checkBox = checkBox;
        this.countView = countView;
        this.question = question;
    }

    @Override
    public final void onClick(View v) {
        if (!AppUtil.isLoggedIn()) {
            // Undo the flip this tap just made, restoring the bean's state, before going to sign
            // in.
            checkBox.setChecked(question.isIsFollow());
            adapter.context.startActivity(AuthLoginActivity.createIntent(adapter.context));
            return;
        }
        boolean follow = checkBox.isChecked();
        // A box that already matches the bean means there is nothing to change or send.
        if (follow == question.isIsFollow()) {
            return;
        }
        question.setIsFollow(follow);
        // Clamped at 0: unfollowing at a count of 0 gives max(0, -1) = 0, not -1; following at 5
        // gives 6.
        question.setFollowCount(Math.max(0, question.getFollowCount() + (follow ? 1 : -1)));
        countView.setText(com.handmark2.pulltorefresh.library.internal.e.g(question.getFollowCount()));
        // Both tasks take the same params, the account token then the question id.
        String[] params = new String[]{AppUtil.getAccount().getToken(), question.getId()};
        if (follow) {
            adapter.new AddAttentionTask(question, adapter.context).start(params);
        } else {
            adapter.new CancelAttentionTask(question, adapter.context).start(params);
        }
    }
}
