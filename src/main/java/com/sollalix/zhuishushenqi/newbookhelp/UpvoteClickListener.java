/*
 * Handles a tap on an answer's upvote checkbox in a BookHelpItemAdapter list. A signed-out user is
 * sent to AuthLoginActivity with the box unchecked. An answer already upvoted just stays checked.
 * Otherwise the bean and the views change at once, and the adapter's UpvoteAnswerTask sends the
 * account token and answer id.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.model.NewBookHelpQuestonBean;
import com.sollalix.zhuishushenqi.ui.user.AuthLoginActivity;
import com.sollalix.zhuishushenqi.util.AppUtil;

/**
 * Upvotes a question's best answer in a list; signing in comes first.
 */
final class UpvoteClickListener implements View.OnClickListener {
    private BookHelpItemAdapter adapter;
    private CheckBox checkBox;
    private TextView countView;
    private NewBookHelpQuestonBean.QuestionsBean.BestAnswerBean answer;

    UpvoteClickListener(BookHelpItemAdapter adapter, CheckBox checkBox, TextView countView,
                        NewBookHelpQuestonBean.QuestionsBean.BestAnswerBean answer) {
        this.adapter = adapter;
        this.checkBox = checkBox;
        this.countView = countView;
        this.answer = answer;
    }

    @Override
    public final void onClick(View v) {
        if (!AppUtil.isLoggedIn()) {
            // A CheckBox toggles itself before its click listener runs, so the box is reset before
            // the login page opens.
            checkBox.setChecked(false);
            adapter.context.startActivity(AuthLoginActivity.createIntent(adapter.context));
            return;
        }
        if (answer.isIsUpvote()) {
            checkBox.setChecked(true);
            return;
        }
        // Flag and count change before the request goes out, so the list shows the vote at once;
        // for example, 4 votes show as 5. Disabling the box afterwards keeps a second tap from
        // sending again.
        answer.setIsUpvote(true);
        answer.setUpvoteCount(answer.getUpvoteCount() + 1);
        checkBox.setChecked(true);
        checkBox.setEnabled(false);
        checkBox.setClickable(false);
        countView.setVisibility(View.VISIBLE);
        countView.setText(com.handmark2.pulltorefresh.library.internal.e.g(answer.getUpvoteCount()));
        adapter.new UpvoteAnswerTask(answer, adapter.context)
                .start(new String[]{AppUtil.getAccount().getToken(), answer.getId()});
    }
}
