/*
 * Word click handler that takes the clicked word's content and searches for it through
 * AnswerAddBookSearchActivity.searchKeyword, reaching the activity through the HotKeywordTask it
 * holds.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import com.sollalix.zhuishushenqi.widget.AutoFlowView;

final class AnswerSearchWordListener implements AutoFlowView.WordClickListener {
    private AnswerAddBookSearchActivity.HotKeywordTask searchListener;

    AnswerSearchWordListener(AnswerAddBookSearchActivity.HotKeywordTask searchListener) {
        this.searchListener = searchListener;
    }

    @Override
    public final void onWordClick(AutoFlowView.Word word) {
        AnswerAddBookSearchActivity.searchKeyword(searchListener.activity, word.content);
    }
}
