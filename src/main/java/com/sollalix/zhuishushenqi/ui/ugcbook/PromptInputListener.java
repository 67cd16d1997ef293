/*
 * On each user keystroke in the book-city search input, it turns on the activity's showPrompts
 * flag. It then runs the prompt adapter's filter on the current text, so suggestions follow what
 * was typed.
 */
package com.sollalix.zhuishushenqi.ui.ugcbook;

import com.sollalix.zhuishushenqi.widget.SearchEditText;

/**
 * Typed text asks for completions again and lets the prompt list show.
 */
final class PromptInputListener implements SearchEditText.OnUserInputListener {
    private UGCAddBookFromBookCityActivity activity;
    private UGCAddBookFromBookCityActivity.SearchPromptAdapter adapter;

    PromptInputListener(UGCAddBookFromBookCityActivity activity,
            UGCAddBookFromBookCityActivity.SearchPromptAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public final void onUserInput() {
        // The flag is set before filtering starts; Filter.filter works asynchronously, so its
        // results arrive with the flag already on.
        this.activity.showPrompts = true;
        this.adapter.getFilter().filter(this.activity.searchInput.getText());
    }
}
