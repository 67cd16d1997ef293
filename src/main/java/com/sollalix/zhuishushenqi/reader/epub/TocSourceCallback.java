/*
 * Handles the table of contents returned by the server: a missing or empty chapter list counts as
 * failure, otherwise the toc is stored on the loader, cached, and loadToc continues the load.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;
import com.sollalix.zhuishushenqi.model.Toc;

/**
 * The table of contents from the server: cached under the book and toc ("newtoc", where
 * initChapters looks first), then the chapter keys are loaded.
 */
final class TocSourceCallback implements ResultCallback {
    private EpubChapterLoader loader;

    TocSourceCallback(EpubChapterLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onFailure(Object error) {
        loader.pageListener.onFailure();
    }

    @Override
    public final void onSuccess(Object result) {
        Toc toc = (Toc) result;
        // A toc with zero chapters can't be read, so it is reported as a failure instead of being
        // stored or cached.
        if (toc == null || toc.getChapters() == null || toc.getChapters().length == 0) {
            loader.pageListener.onFailure();
            return;
        }
        // Set on the loader before caching and before loadToc runs.
        loader.toc = toc;
        com.handmark2.pulltorefresh.library.internal.e.a(loader.bookId, loader.source, "newtoc", toc);
        loader.loadToc();
    }
}
