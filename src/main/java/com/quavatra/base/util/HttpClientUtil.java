/*
 * Clients live in a ThreadLocal, so each thread holds at most one; create replaces it and release
 * shuts down its connection manager, giving the per-thread order create, requests, release.
 */
package com.quavatra.base.util;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Apache HTTP clients for background requests: one per thread, from create() until release().
 */
public class HttpClientUtil {

    /**
     * 15,000 ms both for connecting and for waiting on socket reads.
     */
    private static final int TIMEOUT = 15 * 1000;

    private static final ThreadLocal<HttpClient> clients = new ThreadLocal<HttpClient>();

    /**
     * A new client for the calling thread; a client this thread did not release is shut down.
     */
    public static HttpClient create() {
        release();
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT);
        HttpClient client = new DefaultHttpClient(params);
        clients.set(client);
        return client;
    }

    /**
     * Shuts down the calling thread's client.
     */
    public static void release() {
        HttpClient client = clients.get();
        if (client != null) {
            // The slot is cleared before shutdown, so even if shutdown throws, the thread no
            // longer holds the old client.
            clients.remove();
            client.getConnectionManager().shutdown();
        }
    }
}
