/*
 * One shared pool of four threads sits behind three equivalent accessors. All three return the
 * same executor, so at most four submitted tasks run at once and the rest wait in the pool's
 * queue.
 */
package com.sollalix.zhuishushenqi.httputils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's background executor for requests and chores.
 */
public final class HttpExecutor {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);

    private HttpExecutor() {
    }

    public static Executor getExecutor() {
        return EXECUTOR;
    }

    public static Executor get() {
        return getExecutor();
    }

    public static Executor getInstance() {
        return getExecutor();
    }
}
