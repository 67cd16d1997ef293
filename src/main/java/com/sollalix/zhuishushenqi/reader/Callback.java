/*
 * Single-method callback that receives a typed result; ChapterDeliveryRunnable calls it with a
 * ReaderChapter.
 */
package com.sollalix.zhuishushenqi.reader;

/**
 * Receives the result of a chapter or page load.
 */
public interface Callback<T> {
    void onResult(T result);
}
