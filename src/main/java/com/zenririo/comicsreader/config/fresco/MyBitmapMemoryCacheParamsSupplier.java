/*
 * Supplies Fresco's limits for the decoded-bitmap memory cache. Each get() call recomputes the
 * budget from the device's memory.
 */
package com.zenririo.comicsreader.config.fresco;

import android.app.ActivityManager;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

/**
 * 已解码图片的内存缓存参数: 最多用应用可用内存的四分之一
 */
public class MyBitmapMemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {
    private static final int MB = 1024 * 1024;
    // 缓存的图片张数上限
    private static final int MAX_CACHE_ENTRIES = 128;
    // 等待回收的图片张数上限
    private static final int MAX_EVICTION_QUEUE_ENTRIES = 32;

    private final ActivityManager activityManager;

    public MyBitmapMemoryCacheParamsSupplier(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    @Override
    public MemoryCacheParams get() {
        int maxCacheSize = getMaxCacheSize();
        // Arguments in Fresco's order: total cache bytes, entry count, eviction-queue bytes (a
        // quarter of the cache), eviction-queue entries, and the largest single entry, which may
        // fill the whole cache.
        return new MemoryCacheParams(
                maxCacheSize,
                MAX_CACHE_ENTRIES,
                maxCacheSize / 4,
                MAX_EVICTION_QUEUE_ENTRIES,
                maxCacheSize);
    }

    private int getMaxCacheSize() {
        long memory = Runtime.getRuntime().maxMemory();
        if (activityManager != null) {
            // getMemoryClass is in megabytes, so it is scaled to bytes before the comparison. A
            // null ActivityManager leaves only the heap limit.
            memory = Math.min(memory, (long) activityManager.getMemoryClass() * MB);
        }
        // Example: a 512 MB heap and a memory class of 256 give 256 MB, and a quarter of that is
        // 64 MB. The cap keeps the cast to int from overflowing.
        return (int) Math.min(memory / 4, Integer.MAX_VALUE);
    }
}
