/*
 * Runs for a chapter-success event. When the event is for the activity's book, it reloads both
 * chapter grids and the download button text. Null events and events for other books change
 * nothing.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import com.sollalix.zhuishushenqi.event.CartoonSuccessEvent;

/**
 * A chapter of a book started or the book finished: the grids and the button follow.
 */
final class ChapterSuccessRunnable implements Runnable {
    private CartoonReaderDownLoadActivity activity;
    private CartoonSuccessEvent event;

    ChapterSuccessRunnable(CartoonReaderDownLoadActivity activity, CartoonSuccessEvent event) {
        this.activity = activity;
        this.event = event;
    }

    @Override
    public void run() {
        // The comparison is made from activity.bookId, so that id must be non-null; a null event
        // book id just doesn't match.
        if (event != null && activity.bookId.equals(event.getBookId())) {
            activity.allChaptersAdapter.notifyDataSetChanged();
            activity.downloadedAdapter.notifyDataSetChanged();
            activity.updateDownloadButtonText();
        }
    }
}
