/*
 * Commands the host can send to the reader: page turns, chapter jumps and cache clearing.
 */
package com.zenririo.comicsreader.listener;

/**
 * 阅读器的操作: 翻页, 换章, 清理缓存
 */
public interface IReaderChangerListener {

    void clearMemoryCaches();

    void cleanDiskCaches();

    void cleanCaches();

    void onNextPager();

    void onPreviousPager();

    void onNextChapter();

    void onPreviousChapter();
}
