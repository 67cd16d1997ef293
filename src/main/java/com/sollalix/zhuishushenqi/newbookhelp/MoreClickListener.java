/*
 * Opens SearchHotwordActivity from the book search page's "more" link, using a plain intent with
 * no extras.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.content.Intent;
import android.view.View;

import com.sollalix.zhuishushenqi.ui.search.SearchHotwordActivity;

/**
 * "More" beside the hot words: lists all the search hot words.
 */
final class MoreClickListener implements View.OnClickListener {
    private AnswerAddBookSearchActivity activity;

    MoreClickListener(AnswerAddBookSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Nothing from this page is passed on, so the hot word list does not depend on the typed
        // text.
        activity.startActivity(new Intent(activity, SearchHotwordActivity.class));
    }
}
