/*
 * Runnable that asks the given Reader.Type for its ReadListener on the reader at run time and
 * calls onSuccess if one is registered.
 */
package com.sollalix.zhuishushenqi.reader;

/**
 * A toc or chapter load ended: the listener of that type hears onSuccess.
 */
final class TypedLoadEndTask implements Runnable {
    private Reader reader;
    private Reader.Type type;

    TypedLoadEndTask(Reader reader, Reader.Type type) {
        this.reader = reader;
        this.type = type;
    }

    @Override
    public final void run() {
        Reader.ReadListener listener = this.type.getListener(this.reader);
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
