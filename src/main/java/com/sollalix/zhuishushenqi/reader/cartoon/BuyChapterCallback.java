/*
 * Handles the result of a chapter purchase request for the comic reader. On success it opens the
 * chapter using the index, mode and flag captured at construction, then posts a balance-change
 * event on the shared bus. On failure it hides the loading indicator and shows one of two toast
 * messages.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import com.zenririo.comicsreader.reader.setting.ChapterMode;
import com.sollalix.zhuishushenqi.event.BalanceChangeEvent;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;
import com.sollalix.zhuishushenqi.util.AppManager;

final class BuyChapterCallback implements ResultCallback {
    private CartoonReaderActivity activity;
    private ChapterMode mode;
    private int chapterIndex;
    /**
     * Passed unchanged as the third argument of openChapter.
     */
    private boolean flag;

    BuyChapterCallback(CartoonReaderActivity activity, int chapterIndex, ChapterMode mode, boolean flag)
    {
        this.activity = activity;
        this.chapterIndex = chapterIndex;
        this.mode = mode;
        this.flag = flag;
    }

    @Override
    public final void onSuccess(Object result)
    {
        // The chapter is opened before the event is posted, so bus subscribers that react to the
        // balance change run after the reader has started opening the chapter.
        activity.openChapter(this.chapterIndex, this.mode, this.flag);
        BusProvider.getInstance().post(new BalanceChangeEvent());
    }

    @Override
    public final void onFailure(Object result)
    {
        this.activity.showLoading(false);
        CartoonReaderActivity target = this.activity;
        String str = null;
        // If e.j returns false, the toast asks the user to connect to a network and try again.
        // Otherwise it says reading the work failed and asks for a retry.
        if (!com.handmark2.pulltorefresh.library.internal.e.j(this.activity)) {
            str = "您当前没有网络，请联网后操作";
        } else {
            str = "作品读取异常，请重试操作！";
        }
        AppManager.showToast(target, str);
    }
}
