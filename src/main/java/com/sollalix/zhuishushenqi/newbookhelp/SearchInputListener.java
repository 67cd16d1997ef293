/*
 * User-input callback for the book search box: each call passes the input's current text to the
 * PromptAdapter's filter. Android's Filter.filter runs the filtering off the UI thread, so quick
 * typing queues new requests rather than blocking.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import com.sollalix.zhuishushenqi.widget.SearchEditText;

/**
 * Typing in the book search asks for completions of the typed text.
 */
final class SearchInputListener implements SearchEditText.OnUserInputListener {
    private AnswerAddBookSearchActivity activity;
    private AnswerAddBookSearchActivity.PromptAdapter adapter;

    SearchInputListener(AnswerAddBookSearchActivity activity, AnswerAddBookSearchActivity.PromptAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public final void onUserInput() {
        adapter.getFilter().filter(activity.searchInput.getText().toString());
    }
}
