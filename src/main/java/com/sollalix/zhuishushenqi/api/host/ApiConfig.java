/*
 * Holds one process-wide flag, kept volatile so a write from one thread is seen by readers on
 * other threads.
 */
package com.sollalix.zhuishushenqi.api.host;

/**
 * Whether the SDK's screens are in front.
 */
public final class ApiConfig {

    private static volatile boolean appActive;

    private ApiConfig() {
    }

    public static void setAppActive(boolean active) {
        appActive = active;
    }
}
