/*
 * Runnable that asks the given Reader.Type for its ReadListener on the reader when it runs, not
 * when built. It calls onFailure if one is registered.
 */
package com.sollalix.zhuishushenqi.reader;

/**
 * A toc or chapter load started: the listener of that type hears onFailure (not ready yet).
 */
final class TypedLoadStartTask implements Runnable {
    private Reader reader;
    private Reader.Type type;

    TypedLoadStartTask(Reader reader, Reader.Type type) {
        this.reader = reader;
        this.type = type;
    }

    @Override
    public final void run() {
        Reader.ReadListener listener = this.type.getListener(this.reader);
        if (listener != null) {
            listener.onFailure();
        }
    }
}
