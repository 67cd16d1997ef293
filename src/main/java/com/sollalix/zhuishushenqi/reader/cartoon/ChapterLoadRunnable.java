/*
 * When run, shows a chapter in CartoonReaderActivity. It hides the loading state and builds the
 * chapter bean for the stored index. It then either starts the reader with that bean or swaps it
 * into the existing reader at the stored page; when no bean can be built, it shows an empty-text
 * toast.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import com.zenririo.comicsreader.bean.ChapterBean;
import com.sollalix.zhuishushenqi.util.AppManager;

final class ChapterLoadRunnable implements Runnable {
    private CartoonReaderActivity activity;
    private int chapterIndex;
    private int pageIndex;

    ChapterLoadRunnable(CartoonReaderActivity activity, int chapterIndex, int pageIndex) {
        this.activity = activity;
        this.chapterIndex = chapterIndex;
        this.pageIndex = pageIndex;
    }

    @Override
    public final void run() {
        // Without a reader manager nothing can be shown, so the run ends before touching the
        // loading state.
        if (activity.readerManager == null) {
            return;
        }

        activity.showLoading(false);
        ChapterBean chapterBean = activity.buildChapterBean(chapterIndex);
        if (chapterBean != null && activity.chapterBean == null) {
            // Nothing shown yet (the first chapter was locked): this chapter starts the reader.
            activity.onChapterLoaded(chapterBean, pageIndex);
        } else if (chapterBean != null) {

            // chapterBean is assigned first because every following line reads its fields through
            // activity.chapterBean.
            activity.chapterBean = chapterBean;
            activity.visitedLinks.add(activity.chapterBean.chapterId);
            activity.totalPagers = activity.chapterBean.totalPager;
            activity.currentPager = pageIndex;

            // The current index comes from the built bean, not from the constructor argument.
            activity.currentChapterIndex = activity.chapterBean.chapterIndex;
            activity.readerManager.setChapter(activity.chapterBean, pageIndex);
            activity.updateChapterInfo();
        } else
            AppManager.showToast(activity, "");
    }
}
