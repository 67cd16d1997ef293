/*
 * Delegates to the activity's hotFlowView, which must already exist when the click arrives; the
 * listener keeps no state of its own.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;

/**
 * "Change" beside the hot words: shows the next page of them.
 */
final class ChangeHotWordsClickListener implements View.OnClickListener {
    private AnswerAddBookSearchActivity activity;

    ChangeHotWordsClickListener(AnswerAddBookSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.hotFlowView.changeWords();
    }
}
