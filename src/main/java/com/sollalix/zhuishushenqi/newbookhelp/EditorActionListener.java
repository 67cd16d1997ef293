/*
 * Runs a question search when the keyboard's editor action fires in the search input, whatever the
 * action id. Blank text is refused with a toast instead. True is always returned, so the action is
 * consumed and the keyboard's default action never runs.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.KeyEvent;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.util.AppManager;
import com.sollalix.zhuishushenqi.util.UmengEvents;

/**
 * The keyboard's search key in the question search: searches the typed text.
 */
final class EditorActionListener implements TextView.OnEditorActionListener {
    private BookHelpSearchActivity activity;

    EditorActionListener(BookHelpSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String text = activity.searchInput.getText().toString();
        // trim() makes whitespace-only input such as "   " count as empty, but the untrimmed text
        // is what gets searched.
        if (text.trim().equals("")) {
            AppManager.showToast(activity, "请输入要搜索的关键字");
            return true;
        }
        // The event is recorded only for searches that actually run, after the blank check.
        UmengEvents.onEvent(activity, "搜索页执行搜索");
        activity.search(text, false);
        return true;
    }
}
