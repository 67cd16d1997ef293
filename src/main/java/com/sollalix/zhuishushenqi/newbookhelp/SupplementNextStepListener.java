/*
 * Forwards the description page's Next tap to the static AddQuestionSupplementActivity.goNextStep
 * with the activity it was built with; any checks or navigation happen there.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import com.sollalix.zhuishushenqi.ui.BaseActivity;

/**
 * "Next" on the question description page.
 */
final class SupplementNextStepListener implements BaseActivity.ItemClickListener {
    private AddQuestionSupplementActivity activity;

    SupplementNextStepListener(AddQuestionSupplementActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick() {
        AddQuestionSupplementActivity.goNextStep(activity);
    }
}
