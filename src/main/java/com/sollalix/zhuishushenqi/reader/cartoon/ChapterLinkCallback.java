/*
 * Wraps a caller's callback for the chapter at index. A usable image list is passed to e.a with
 * the book id, source and url-encoded chapter link, then forwarded; anything else goes to the
 * caller's onFailure.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;
import com.sollalix.zhuishushenqi.model.cartoon.CartoonImages;
import com.sollalix.zhuishushenqi.util.AppUtil;

/**
 * A chapter's image list: cached under the url-encoded link before the caller hears of it.
 */
final class ChapterLinkCallback implements ResultCallback {
    private UserManager manager;
    private ResultCallback callback;
    private int index;

    ChapterLinkCallback(UserManager manager, ResultCallback callback, int index) {
        this.manager = manager;
        this.callback = callback;
        this.index = index;
    }

    @Override
    public void onSuccess(Object result) {
        CartoonImages images = (CartoonImages) result;
        // A null result, or one without a chapter, counts as a failure and is forwarded as the
        // error object.
        if (images == null || images.getChapter() == null) {
            callback.onFailure(result);
            return;
        }
        // The link is looked up when the response arrives, so index must still be within
        // manager.chapterLinks then.
        String link = manager.chapterLinks[index].getLink();
        com.handmark2.pulltorefresh.library.internal.e.a(manager.bookId, manager.bookSource, AppUtil.urlEncode(link),
                images);
        callback.onSuccess(images);
    }

    @Override
    public void onFailure(Object error) {
        callback.onFailure(error);
    }
}
