/*
 * Keyword click handler that reaches the search activity through the HotWordsTask it holds, then
 * runs AnswerAddBookSearchActivity.searchKeyword with the clicked keyword.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import com.sollalix.zhuishushenqi.widget.NewAutoFlowView;

final class AnswerSearchFlowListener implements NewAutoFlowView.KeywordClickListener {

    private AnswerAddBookSearchActivity.HotWordsTask searchListener;

    AnswerSearchFlowListener(AnswerAddBookSearchActivity.HotWordsTask searchListener) {
        this.searchListener = searchListener;
    }

    @Override
    public final void onKeywordClick(String keyword) {
        AnswerAddBookSearchActivity.searchKeyword(searchListener.activity, keyword);
    }
}
