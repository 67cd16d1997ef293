/*
 * Asks the CartoonDownloader singleton to download for the activity's book and toc, then refreshes
 * both chapter grids and the download button text. Both adapters must already exist, because
 * neither is null-checked.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

/**
 * Every picked chapter has its key (or needs none): the download starts, or the running one is
 * paused or resumed; the grids and the button follow.
 */
final class UpdateAdaptersRunnable implements Runnable {
    private CartoonReaderDownLoadActivity activity;

    UpdateAdaptersRunnable(CartoonReaderDownLoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The request runs first, so the grids and the button redraw after it.
        CartoonDownloader.getInstance().requestDownload(activity.bookId, activity.tocId);
        activity.allChaptersAdapter.notifyDataSetChanged();
        activity.downloadedAdapter.notifyDataSetChanged();
        activity.updateDownloadButtonText();
    }
}
