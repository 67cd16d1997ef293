/*
 * Hot-word tap handler for the book search page: the tapped word's content goes to the static
 * searchKeyword helper, together with the activity.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import com.sollalix.zhuishushenqi.widget.AutoFlowView;

/**
 * A saved hot word: searches it.
 */
final class HotWordClickListener implements AutoFlowView.WordClickListener {
    private AnswerAddBookSearchActivity activity;

    HotWordClickListener(AnswerAddBookSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onWordClick(AutoFlowView.Word word) {
        AnswerAddBookSearchActivity.searchKeyword(activity, word.content);
    }
}
