/*
 * Merges the chapter keys the server reports into the loader and prepares the chapters again only
 * when the merge grew the chapter map.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;
import com.sollalix.zhuishushenqi.model.BatchPayResponse;

/**
 * The keys the account holds for the book. They join the key store; when that gives new keys the
 * chapters are prepared again, so a chapter bought before opens instead of the pay page.
 */
final class TocOnlineCallback implements ResultCallback {
    private EpubChapterLoader loader;

    TocOnlineCallback(EpubChapterLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onFailure(Object error) {
    }

    @Override
    public final void onSuccess(Object result) {
        BatchPayResponse response = (BatchPayResponse) result;
        // Null or not-ok responses change nothing, and failures are ignored as well.
        if (response == null || !response.isOk()) {
            return;
        }
        // A null map counts as size 0; for example 3 entries before and 5 after triggers
        // prepareChapters, while 3 and 3 does nothing.
        int before = loader.getChapterMap() != null ? loader.getChapterMap().size() : 0;
        loader.saveChapterKeys(response);
        if (loader.getChapterMap() != null && loader.getChapterMap().size() > before) {
            loader.prepareChapters();
        }
    }
}
