/*
 * Wraps another callback around a chapter file download. Failures pass straight through; on
 * success the loader's cached file list is read again first.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;

/**
 * A downloaded chapter file: the loader's list of cached files is read again before the caller's
 * callback gets the result.
 */
final class ChapterFetchCallback implements ResultCallback {
    private EpubChapterLoader loader;
    private ResultCallback callback;

    ChapterFetchCallback(EpubChapterLoader loader, ResultCallback callback) {
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public final void onFailure(Object error) {
        callback.onFailure(error);
    }

    @Override
    public final void onSuccess(Object result) {
        // Runs before the caller's callback, so whatever the caller does next sees the refreshed
        // list.
        loader.listCachedFiles();
        callback.onSuccess(result);
    }
}
