/*
 * Calls onResult with the same chapter on each waiting callback, in list order. As a Runnable it
 * can be posted elsewhere, and delivery then happens on whatever thread runs it.
 */
package com.sollalix.zhuishushenqi.reader;

import java.util.List;

/**
 * Hands one fetched chapter to every callback that waited for it.
 */
final class ChapterDeliveryRunnable implements Runnable {
    private ChapterFetchCallback fetch;
    private List<Callback<ReaderChapter>> callbacks;
    private ReaderChapter chapter;

    ChapterDeliveryRunnable(ChapterFetchCallback fetch, List<Callback<ReaderChapter>> callbacks, ReaderChapter chapter) {
        this.fetch = fetch;
        this.callbacks = callbacks;
        this.chapter = chapter;
    }

    @Override
    public final void run() {
        // A null chapter is passed on to every callback unchanged.
        for (Callback<ReaderChapter> callback : this.callbacks) {
            callback.onResult(this.chapter);
        }
    }
}
