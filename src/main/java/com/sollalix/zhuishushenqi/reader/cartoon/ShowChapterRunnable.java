/*
 * Hides the loading view and builds the bean for chapterIndex; if the build fails, it shows the
 * error toast. With no chapter shown yet, the bean starts the reader at page 0. Otherwise its id
 * is recorded in visitedLinks and the reader manager joins the bean using the given mode.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import com.sollalix.zhuishushenqi.util.AppManager;
import com.zenririo.comicsreader.bean.ChapterBean;
import com.zenririo.comicsreader.reader.setting.ChapterMode;

/**
 * Shows a chapter whose image list is cached: the first one starts the reader, later ones are
 * joined to the pages already shown (next after, previous before).
 */
final class ShowChapterRunnable implements Runnable {
    private CartoonReaderActivity activity;
    private int chapterIndex;
    private ChapterMode mode;

    ShowChapterRunnable(CartoonReaderActivity activity, int chapterIndex, ChapterMode mode) {
        this.activity = activity;
        this.chapterIndex = chapterIndex;
        this.mode = mode;
    }

    @Override
    public final void run() {
        activity.showLoading(false);
        ChapterBean bean = activity.buildChapterBean(chapterIndex);
        if (bean == null) {
            AppManager.showToast(activity, "\u4f5c\u54c1\u8bfb\u53d6\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5\u64cd\u4f5c\uff01");
            return;
        }
        // A null chapterBean means nothing has been shown yet, so there are no pages to join this
        // chapter to.
        if (activity.chapterBean == null) {
            activity.onChapterLoaded(bean, 0);
            return;
        }
        activity.visitedLinks.add(bean.chapterId);
        // A null mode falls back to NEXT_CHAPTER, which joins the chapter after the current pages.
        activity.readerManager.changeChapter(bean, mode != null ? mode : ChapterMode.NEXT_CHAPTER);
    }
}
