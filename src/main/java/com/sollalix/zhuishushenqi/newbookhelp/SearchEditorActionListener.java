/*
 * Editor-action handler for the book search input: with blank text it shows a toast and stops,
 * otherwise it calls submitSearch(true, true). It returns true in both cases, so the keyboard's
 * default action never runs.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.KeyEvent;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.util.AppManager;

/**
 * The keyboard's search key in the book search: searches the typed text.
 */
final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    private AnswerAddBookSearchActivity activity;

    SearchEditorActionListener(AnswerAddBookSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // trim() makes whitespace-only input count as empty.
        if (activity.searchInput.getText().toString().trim().equals("")) {
            AppManager.showToast(activity, "请输入要搜索的关键字");
            return true;
        }
        activity.submitSearch(true, true);
        return true;
    }
}
