/*
 * Reacts to UserManager's outcome for opening a book. Success and locked both post to the UI
 * thread and refresh the chapter lists first. Success shows the saved chapter at the saved page
 * when it can be built; otherwise it falls back to openChapter, as locked always does. Failure
 * hides the loading view and shows a toast.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import com.sollalix.zhuishushenqi.util.AppManager;
import com.zenririo.comicsreader.bean.ChapterBean;
import com.zenririo.comicsreader.reader.setting.ChapterMode;

/**
 * The book is open (UserManager.initChapters): the saved chapter is shown at its saved page; a
 * locked one goes through the purchase states of openChapter.
 */
final class ChapterListenerImpl implements UserManager.ChapterActionListener {
    private CartoonReaderActivity activity;

    ChapterListenerImpl(CartoonReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.loadChapterLists();
                ChapterBean bean = activity.buildChapterBean(activity.savedBookOrder);
                // A null bean sends the saved chapter through openChapter with NEXT_CHAPTER and
                // false, instead of showing it directly.
                if (bean == null) {
                    activity.openChapter(activity.savedBookOrder, ChapterMode.NEXT_CHAPTER, false);
                    return;
                }
                // Only this path applies the saved page index. The cloud record check comes after
                // the chapter is shown.
                activity.showLoading(false);
                activity.onChapterLoaded(bean, activity.savedWordIndex);
                activity.checkCloudReadRecord();
            }
        });
    }

    @Override
    public final void onFailure() {
        // This callback isn't wrapped in runOnUiThread, so it runs on whatever thread calls it.
        activity.showLoading(false);
        AppManager.showToast(activity, "\u4f5c\u54c1\u8bfb\u53d6\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5\u64cd\u4f5c\uff01");
    }

    @Override
    public final void onLocked() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.loadChapterLists();
                activity.openChapter(activity.savedBookOrder, ChapterMode.NEXT_CHAPTER, false);
            }
        });
    }
}
