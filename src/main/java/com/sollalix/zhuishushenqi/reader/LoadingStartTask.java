/*
 * Calls onFailure on every ReadListener in the reader's listeners list, in order; it is the
 * counterpart of LoadingEndTask.
 */
package com.sollalix.zhuishushenqi.reader;

/**
 * The reader started loading: its listeners hear onFailure (content not ready yet).
 */
final class LoadingStartTask implements Runnable {
    private Reader reader;

    LoadingStartTask(Reader reader) {
        this.reader = reader;
    }

    @Override
    public final void run() {
        for (Reader.ReadListener listener : this.reader.listeners) {
            listener.onFailure();
        }
    }
}
