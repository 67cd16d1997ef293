/*
 * Wraps loadQuestionDetail in a Runnable, so the reload can be scheduled anywhere a Runnable is
 * taken rather than called inline.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

/**
 * Reloads the question and its answers.
 */
final class RefreshDelayedRunnable implements Runnable {
    private BookHelpQuestionDetailActivity activity;

    RefreshDelayedRunnable(BookHelpQuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.loadQuestionDetail();
    }
}
