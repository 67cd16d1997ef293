/*
 * Action-bar item callback on the ask page; it passes the activity it was built with to the static
 * AddQuestionActivity.goNextStep.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import com.sollalix.zhuishushenqi.ui.BaseActivity;

/**
 * "Next" on the question title page.
 */
final class QuestionNextStepListener implements BaseActivity.ItemClickListener {
    private AddQuestionActivity activity;

    QuestionNextStepListener(AddQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick() {
        AddQuestionActivity.goNextStep(activity);
    }
}
