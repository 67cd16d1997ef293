/*
 * Click handler that forwards an item click to the static AddAnswerActivity.submitAnswer, passing
 * the activity it was given when it was built.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import com.sollalix.zhuishushenqi.ui.BaseActivity;

final class AddAnswerItemClickListener implements BaseActivity.ItemClickListener {
    private AddAnswerActivity answerActivity;

    AddAnswerItemClickListener(AddAnswerActivity answerActivity) {
        this.answerActivity = answerActivity;
    }

    @Override
    public final void onItemClick() {
        AddAnswerActivity.submitAnswer(answerActivity);
    }
}
