/*
 * Keyword click handler that passes the clicked keyword, together with the activity given at
 * construction, to AnswerAddBookSearchActivity.searchKeyword.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import com.sollalix.zhuishushenqi.widget.NewAutoFlowView;

final class AnswerSearchTagListener implements NewAutoFlowView.KeywordClickListener {
    private AnswerAddBookSearchActivity activity;

    AnswerSearchTagListener(AnswerAddBookSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onKeywordClick(String keyword) {
        AnswerAddBookSearchActivity.searchKeyword(activity, keyword);
    }
}
