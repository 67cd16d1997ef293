/*
 * On each user input, filters the suggestion adapter with the input field's current text. Each
 * constructor reads the field and adapter from its activity once, so the activity must have set
 * both before it builds the listener.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.widget.EditText;
import android.widget.Filterable;

import com.sollalix.zhuishushenqi.widget.SearchEditText;

/**
 * Typing in a question input asks for the questions like the typed text.
 */
final class UserInputListener implements SearchEditText.OnUserInputListener {
    private EditText input;
    private Filterable suggestAdapter;

    UserInputListener(AddQuestionActivity activity) {
        this.input = activity.questionInput;
        this.suggestAdapter = activity.suggestAdapter;
    }

    UserInputListener(BookHelpSearchActivity activity) {
        this.input = activity.searchInput;
        this.suggestAdapter = activity.suggestAdapter;
    }

    @Override
    public final void onUserInput() {
        suggestAdapter.getFilter().filter(input.getText().toString());
    }
}
