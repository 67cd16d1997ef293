/*
 * Calls onSuccess on every ReadListener in the reader's listeners list, in order, on whatever
 * thread runs this task.
 */
package com.sollalix.zhuishushenqi.reader;

/**
 * The reader has no load running any more: its listeners hear onSuccess (content ready).
 */
final class LoadingEndTask implements Runnable {
    private Reader reader;

    LoadingEndTask(Reader reader) {
        this.reader = reader;
    }

    @Override
    public final void run() {
        for (Reader.ReadListener listener : this.reader.listeners) {
            listener.onSuccess();
        }
    }
}
