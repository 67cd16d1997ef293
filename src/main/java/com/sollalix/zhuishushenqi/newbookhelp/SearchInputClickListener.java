/*
 * Treats the question page's search box as a button: any tap opens BookHelpSearchActivity with a
 * plain intent that carries nothing from this page.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.content.Intent;
import android.view.View;

/**
 * The search box of the question page: searches questions.
 */
final class SearchInputClickListener implements View.OnClickListener {
    private BookHelpQuestionDetailActivity activity;

    SearchInputClickListener(BookHelpQuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(activity, BookHelpSearchActivity.class));
    }
}
