/*
 * Static entry points for the comic reader's image setup and cache clearing. Each method forwards
 * to the FrescoInitUtils method of the same purpose, and the class holds no state of its own.
 */
package com.zenririo.comicsreader.config.app;

import android.app.Application;

import com.zenririo.comicsreader.config.fresco.FrescoInitUtils;

/**
 * 漫画阅读器的初始化和缓存清理, 在 Application 中调用 initComicsReader
 */
public class ComicsReaderConfig {

    /**
     * 初始化图片加载 (Fresco), 缓存放在应用的缓存目录
     */
    public static void initComicsReader(Application application) {
        FrescoInitUtils.initFresco(application);
    }

    /**
     * 清空内存缓存
     */
    public static void clearMemoryCaches() {
        FrescoInitUtils.clearMemoryCaches();
    }

    /**
     * 清空磁盘缓存
     */
    public static void cleanDiskCaches() {
        FrescoInitUtils.cleanDiskCaches();
    }

    /**
     * 清空内存缓存和磁盘缓存
     */
    public static void cleanCaches() {
        FrescoInitUtils.cleanCaches();
    }
}
