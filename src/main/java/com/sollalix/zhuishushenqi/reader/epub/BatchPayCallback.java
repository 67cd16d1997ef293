/*
 * Handles the reply to the loader's whole-book purchase. A null or not-ok response goes through
 * onFailure, which tells the download listener onError. A good response has its keys saved by the
 * loader before the listener hears onLoaded. With no download listener set, nobody is told.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;
import com.sollalix.zhuishushenqi.model.BatchPayResponse;

/**
 * Whole-book purchase: the bought keys are saved and the download listener told; a refused
 * purchase (balance, token) reaches it as an error.
 */
final class BatchPayCallback implements ResultCallback {
    private EpubChapterLoader loader;

    BatchPayCallback(EpubChapterLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onFailure(Object error) {
        if (loader.downloadListener != null) {
            loader.downloadListener.onError();
        }
    }

    @Override
    public final void onSuccess(Object result) {
        BatchPayResponse response = (BatchPayResponse) result;
        if (response == null || !response.isOk()) {
            onFailure(response);
            return;
        }
        // Keys are saved first, so the listener runs after them; in EpubReader.downloadBook that
        // listener starts saving the chapter files.
        loader.saveChapterKeys(response);
        if (loader.downloadListener != null) {
            loader.downloadListener.onLoaded();
        }
    }
}
