/*
 * Scrolls the book result list back to its first row; it reaches the list through the SearchTask's
 * activity field.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

/**
 * After new book results are shown: the list starts at its first row.
 */
final class SearchResultPostRunnable implements Runnable {
    private AnswerAddBookSearchActivity.SearchTask task;

    SearchResultPostRunnable(AnswerAddBookSearchActivity.SearchTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.activity.searchList.setSelection(0);
    }
}
