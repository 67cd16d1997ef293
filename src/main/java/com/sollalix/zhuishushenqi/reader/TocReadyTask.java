/*
 * Runnable wrapper whose only work is to call onTocReady on the held TocLoadRunnable, on whichever
 * thread runs it.
 */
package com.sollalix.zhuishushenqi.reader;

/**
 * Tells the toc runnable, on the reader's thread, that the chapter list is in place.
 */
final class TocReadyTask implements Runnable {
    private Reader.TocLoadRunnable runnable;

    TocReadyTask(Reader.TocLoadRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        this.runnable.onTocReady();
    }
}
