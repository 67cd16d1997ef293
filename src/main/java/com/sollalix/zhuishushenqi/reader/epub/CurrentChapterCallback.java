/*
 * Forwards the current chapter download's result to the loader's page listener. In EpubReader,
 * onSuccess opens currentIndex, and onFailure hides loading and shows a toast. The page listener
 * must be set by the time a result arrives.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;

/**
 * The current chapter (it has a key) is downloaded: the reader may open it.
 */
final class CurrentChapterCallback implements ResultCallback {
    private EpubChapterLoader loader;

    CurrentChapterCallback(EpubChapterLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onFailure(Object error) {
        loader.pageListener.onFailure();
    }

    @Override
    public final void onSuccess(Object result) {
        loader.pageListener.onSuccess();
    }
}
