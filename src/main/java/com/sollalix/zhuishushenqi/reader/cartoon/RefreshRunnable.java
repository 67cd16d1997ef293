/*
 * Notifies both chapter grid adapters and updates the download button text. It does the same as
 * ChapterSuccessRunnable, but without the book id check.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

final class RefreshRunnable implements Runnable {
    private CartoonReaderDownLoadActivity activity;

    RefreshRunnable(CartoonReaderDownLoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.allChaptersAdapter.notifyDataSetChanged();
        activity.downloadedAdapter.notifyDataSetChanged();
        activity.updateDownloadButtonText();
    }
}
