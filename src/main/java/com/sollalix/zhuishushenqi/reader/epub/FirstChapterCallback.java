/*
 * Turns the outcome of a chapter request into a page-listener signal: success reports the chapter
 * as locked, failure reports a load failure.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;

/**
 * The current chapter has no key, so only the first chapter was downloaded: the reader is told the
 * chapter is locked.
 */
final class FirstChapterCallback implements ResultCallback {
    private EpubChapterLoader loader;

    FirstChapterCallback(EpubChapterLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onFailure(Object error) {
        // Every failure ends in the generic failure state, whatever the error object holds.
        loader.pageListener.onFailure();
    }

    @Override
    public final void onSuccess(Object result) {
        loader.pageListener.onLocked();
    }
}
