/*
 * Runs after the header description is laid out, when its line count is known. Over 4 lines, it
 * clamps the text to 4 and makes itself the arrow's click listener. Each tap then toggles between
 * the full text and 4 lines. Example: 6 lines are clamped to 4; the first tap shows all 6, the
 * second cuts back to 4.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;

/**
 * Once the question's description is laid out: a description longer than 4 lines is cut to 4,
 * and its arrow expands it and collapses it again.
 */
final class HeaderDescLayoutRunnable implements Runnable, View.OnClickListener {
    private BookHelpQuestionDetailActivity activity;
    /**
     * Starts false, which matches the 4-line clamp that run sets.
     */
    private boolean expanded;

    HeaderDescLayoutRunnable(BookHelpQuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // getLineCount returns 0 before layout, so this check only works once the text has been
        // laid out.
        if (activity.headerDescView.getLineCount() > 4) {
            activity.headerDescView.setMaxLines(4);
            activity.headerDescArrow.setVisibility(View.VISIBLE);
            activity.headerDescArrow.setOnClickListener(this);
        } else {
            activity.headerDescArrow.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onClick(View v) {
        expanded = !expanded;
        activity.headerDescView.setMaxLines(expanded ? Integer.MAX_VALUE : 4);
    }
}
