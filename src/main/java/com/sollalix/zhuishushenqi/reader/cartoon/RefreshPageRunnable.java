/*
 * Reloads the chapter lists, then runs a ChapterLoadRunnable for the current chapterIndex with 0
 * directly on this thread instead of posting it.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

/**
 * After a purchase: the chapter being read is built again (now with its key) at the same page.
 */
final class RefreshPageRunnable implements Runnable {
    private CartoonReaderActivity activity;

    RefreshPageRunnable(CartoonReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.loadChapterLists();
        new ChapterLoadRunnable(activity, activity.chapterIndex, 0).run();
    }
}
