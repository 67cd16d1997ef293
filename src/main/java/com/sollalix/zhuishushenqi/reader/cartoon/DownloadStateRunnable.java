/*
 * A Runnable wrapper, so the download button text can be updated from a posted task.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

final class DownloadStateRunnable implements Runnable {
    private CartoonReaderDownLoadActivity activity;

    DownloadStateRunnable(CartoonReaderDownLoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateDownloadButtonText();
    }
}
