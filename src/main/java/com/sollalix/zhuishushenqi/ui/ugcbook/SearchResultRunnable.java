/*
 * A Runnable that moves the activity's resultList to row 0 with setSelection, for use once a fresh
 * result list is in place.
 */
package com.sollalix.zhuishushenqi.ui.ugcbook;

/**
 * Brings a new result list back to its top.
 */
final class SearchResultRunnable implements Runnable {
    private UGCAddBookFromBookCityActivity activity;

    SearchResultRunnable(UGCAddBookFromBookCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.resultList.setSelection(0);
    }
}
