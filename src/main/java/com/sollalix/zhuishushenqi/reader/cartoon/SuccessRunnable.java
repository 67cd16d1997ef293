/*
 * Calls refreshView(false) on the download activity when run. It must be posted to that activity's
 * UI thread.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

/**
 * The queued chapters' image lists are fetched.
 */
final class SuccessRunnable implements Runnable {
    private CartoonReaderDownLoadActivity activity;

    SuccessRunnable(CartoonReaderDownLoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshView(false);
    }
}
