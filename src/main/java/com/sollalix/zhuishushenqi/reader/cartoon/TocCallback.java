/*
 * Receives a comic's table of contents. A usable one, non-null with at least one chapter, is
 * stored on the UserManager and handed to e.a with the book id, the book source and "newtoc", and
 * then the current chapter is loaded. Anything else goes to the chapter listener's failure.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;
import com.sollalix.zhuishushenqi.model.Toc;

/**
 * The comic's table of contents from the server: cached as "newtoc" under the book and toc, then
 * the current chapter is loaded.
 */
final class TocCallback implements ResultCallback {
    private UserManager manager;

    TocCallback(UserManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(Object result) {
        Toc toc = (Toc) result;
        // An empty chapter array takes the same failure path as null.
        if (toc == null || toc.getChapters() == null || toc.getChapters().length == 0) {
            onFailure(result);
            return;
        }
        // The toc is set on the manager before loadCurrentChapter is called.
        manager.toc = toc;
        com.handmark2.pulltorefresh.library.internal.e.a(manager.bookId, manager.bookSource, "newtoc", toc);
        manager.loadCurrentChapter();
    }

    @Override
    public void onFailure(Object error) {
        manager.chapterListener.onFailure();
    }
}
