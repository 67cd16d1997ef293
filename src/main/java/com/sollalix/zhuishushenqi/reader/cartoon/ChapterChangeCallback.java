/*
 * Once a ResultCallback reports success, reloads the activity's chapter lists and then opens a
 * chapter with the stored mode and scroll flag; failures are ignored.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import com.zenririo.comicsreader.reader.setting.ChapterMode;
import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;

final class ChapterChangeCallback implements ResultCallback {
    private CartoonReaderActivity activity;
    private int chapterIndex;
    private ChapterMode mode;
    private boolean smoothScroll;

    ChapterChangeCallback(CartoonReaderActivity activity, int chapterIndex, ChapterMode chapterMode, boolean smoothScroll) {
        this.activity = activity;
        this.chapterIndex = chapterIndex;
        mode = chapterMode;
        this.smoothScroll = smoothScroll;
    }

    @Override
    public final void onFailure(Object result) {
    }

    @Override
    public final void onSuccess(Object result) {
        activity.loadChapterLists();
        // The stored index is shifted down by one before opening, so a callback built with 5 opens
        // chapter 4.
        int chapterIndex = this.chapterIndex - 1;
        ChapterMode chapterMode = mode;
        boolean smoothScroll = this.smoothScroll;
        activity.openChapter(chapterIndex, chapterMode, smoothScroll);
    }
}
