/*
 * Keeps one lazily created Handler on the main looper, so code on any thread can queue work on the
 * UI thread through post.
 */
package com.zenririo.comicsreader.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler
 */
public class HandlerUtils {

    private static Handler handler;

    public static synchronized Handler getHandler() {
        // The handler is rebuilt if none exists yet or if it is bound to another looper;
        // synchronized prevents two threads from creating it at once.
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * 放到主线程执行
     */
    public static void post(Runnable runnable) {
        getHandler().post(runnable);
    }
}
