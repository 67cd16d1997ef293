/*
 * When run, it calls refreshView(false) on the download activity, the same refresh used after the
 * queue is fetched and when progress reaches its total.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import com.sollalix.zhuishushenqi.event.CartoonDownOverEvent;

/**
 * A book finished and the next queued book started.
 */
final class DownOverRunnable implements Runnable {
    private CartoonReaderDownLoadActivity activity;
    private CartoonDownOverEvent event;

    DownOverRunnable(CartoonReaderDownLoadActivity activity, CartoonDownOverEvent event) {
        this.activity = activity;
        this.event = event;
    }

    @Override
    public void run() {
        activity.refreshView(false);
    }
}
