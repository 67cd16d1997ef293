/*
 * Click handler that calls the static BookHelpAnswerDetailActivity.retryLoad with the activity it
 * was built with.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;

final class AnswerDetailRetryListener implements View.OnClickListener {
    private BookHelpAnswerDetailActivity activity;

    AnswerDetailRetryListener(BookHelpAnswerDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        BookHelpAnswerDetailActivity.retryLoad(activity);
    }
}
