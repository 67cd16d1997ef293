/*
 * Handles the image list fetched for the manager's current chapter. A usable result is passed to
 * e.a with the book id, source and url-encoded link of chapterLinks[currentIndex], then the
 * chapter listener hears onSuccess; otherwise it hears onFailure.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;
import com.sollalix.zhuishushenqi.model.cartoon.CartoonImages;
import com.sollalix.zhuishushenqi.util.AppUtil;

/**
 * The current chapter's image list (the chapter has its key): cached under the url-encoded link,
 * then the reader may show it.
 */
class CurrentChapterCallback implements ResultCallback {
    private UserManager manager;

    CurrentChapterCallback(UserManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(Object result) {
        CartoonImages images = (CartoonImages) result;
        // Null or chapter-less results take the same onFailure path as a request error.
        if (images == null || images.getChapter() == null) {
            onFailure(result);
            return;
        }
        // currentIndex is read when the response arrives, so it must still point at the chapter
        // that was requested.
        String link = manager.chapterLinks[manager.currentIndex].getLink();
        com.handmark2.pulltorefresh.library.internal.e.a(manager.bookId, manager.bookSource, AppUtil.urlEncode(link),
                images);
        manager.chapterListener.onSuccess();
    }

    @Override
    public void onFailure(Object error) {
        manager.chapterListener.onFailure();
    }
}
