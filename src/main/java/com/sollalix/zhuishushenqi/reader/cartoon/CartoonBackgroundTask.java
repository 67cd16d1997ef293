/*
 * Runs off the UI thread. It reloads the downloader's saved queue first, then, if the book has
 * queued chapters, requests the download from the first queued chapter's name.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

/**
 * Restores the saved download queue and starts (or resumes) the book's download off the UI
 * thread.
 */
final class CartoonBackgroundTask implements Runnable {
    private String bookId;

    CartoonBackgroundTask(String bookId) {
        this.bookId = bookId;
    }

    @Override
    public void run() {
        CartoonDownloader downloader = CartoonDownloader.getInstance();
        downloader.restoreQueue();
        java.util.List<ChapterBuyInfo> chapters = downloader.getQueuedChapters(bookId);
        // An empty queue for the book starts nothing.
        if (!chapters.isEmpty()) {
            downloader.requestDownload(bookId, chapters.get(0).getChapterName());
        }
    }
}
