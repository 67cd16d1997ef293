/*
 * Forwards the tag page's action bar tap to ChooseQuestionTagsActivity.submitQuestion, which does
 * the posting; this listener keeps nothing but the activity.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import com.sollalix.zhuishushenqi.ui.BaseActivity;

/**
 * The tag page's action bar button: posts the question with the chosen tags.
 */
final class SubmitTagsListener implements BaseActivity.ItemClickListener {
    private ChooseQuestionTagsActivity activity;

    SubmitTagsListener(ChooseQuestionTagsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick() {
        activity.submitQuestion();
    }
}
