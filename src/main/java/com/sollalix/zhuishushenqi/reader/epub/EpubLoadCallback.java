/*
 * Handles the result of loading EPUB content for a reader. On failure it clears the reader's
 * loading flag and shows a toast. On success it refreshes the content and opens the chapter index
 * fixed at construction.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;
import com.sollalix.zhuishushenqi.util.AppManager;

/**
 * Callback after loading EPUB content: reloads the content and opens the chapter.
 */
final class EpubLoadCallback implements ResultCallback {
    private EpubReader reader;
    private int chapterIndex;

    EpubLoadCallback(EpubReader reader, int chapterIndex) {
        this.reader = reader;
        this.chapterIndex = chapterIndex;
    }

    @Override
    public final void onFailure(Object result) {
        EpubReader.setLoading(reader, false);
        AppManager.showToast(reader.activity,
                "\u4f5c\u54c1\u8bfb\u53d6\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5\u64cd\u4f5c\uff01");
    }

    @Override
    public final void onSuccess(Object result) {
        // The content is refreshed before the chapter is opened. Exceptions from either step are
        // swallowed, so the user sees no toast, unlike in onFailure.
        try {
            reader.refreshContent();
            reader.loadChapter(chapterIndex);
        } catch (Exception e) {
            // ignore
        }
    }
}
