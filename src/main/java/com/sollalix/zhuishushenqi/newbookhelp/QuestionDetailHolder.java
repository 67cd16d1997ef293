/*
 * Posted to run after the empty-answers description is laid out, once its line count is known.
 * Over 4 lines, it clamps the text to 4 and shows the arrow; otherwise it hides the arrow. The
 * activity field is package-visible, and the holder itself is handed to ExpandToggleListener.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;

/**
 * Once the description of a question without answers is laid out: a description longer than 4
 * lines is cut to 4, and its arrow expands it (ExpandToggleListener).
 */
final class QuestionDetailHolder implements Runnable {
    final BookHelpQuestionDetailActivity activity;

    QuestionDetailHolder(BookHelpQuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.emptyDescView.getLineCount() > 4) {
            activity.emptyDescView.setMaxLines(4);
            activity.hasLoadedAnswers = false;
            activity.emptyDescArrow.setVisibility(View.VISIBLE);
            activity.emptyDescArrow.setOnClickListener(new ExpandToggleListener(this));
        } else {
            activity.emptyDescArrow.setVisibility(View.GONE);
        }
    }
}
