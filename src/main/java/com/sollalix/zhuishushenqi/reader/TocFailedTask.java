/*
 * Runnable wrapper whose only work is to call onTocFailed on the held TocLoadRunnable, on
 * whichever thread runs it.
 */
package com.sollalix.zhuishushenqi.reader;

/**
 * Tells the toc runnable, on the reader's thread, that no chapter list could be had.
 */
final class TocFailedTask implements Runnable {
    private Reader.TocLoadRunnable runnable;

    TocFailedTask(Reader.TocLoadRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        this.runnable.onTocFailed();
    }
}
