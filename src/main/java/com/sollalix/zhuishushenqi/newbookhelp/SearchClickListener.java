/*
 * Search-box handler shared by two pages. Each constructor builds the intent once:
 * BookHelpSearchActivity for the index, and AnswerAddBookSearchActivity's own intent for the
 * add-book page. Every click then starts that same intent.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * The search box of an action bar: the index searches questions, the add-book page searches books.
 */
final class SearchClickListener implements View.OnClickListener {
    private Activity activity;
    private Intent intent;

    SearchClickListener(BookHelpIndexActivity activity) {
        this.activity = activity;
        this.intent = new Intent(activity, BookHelpSearchActivity.class);
    }

    SearchClickListener(AnswerAddBookActivity activity) {
        this.activity = activity;
        this.intent = AnswerAddBookSearchActivity.createIntent(activity);
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(intent);
    }
}
