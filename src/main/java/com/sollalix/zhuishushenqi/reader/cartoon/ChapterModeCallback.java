/*
 * Handles the result of loading a chapter in a given mode. On success it opens the chapter with
 * the captured index, mode and flag. On failure it hides the loading indicator and shows one of
 * two toasts. Unlike BuyChapterCallback, success posts no balance-change event.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import com.zenririo.comicsreader.reader.setting.ChapterMode;
import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;
import com.sollalix.zhuishushenqi.util.AppManager;

final class ChapterModeCallback implements ResultCallback {
    private CartoonReaderActivity activity;
    private ChapterMode mode;
    private int chapterIndex;
    private boolean flag;

    ChapterModeCallback(CartoonReaderActivity activity, int chapterIndex, ChapterMode mode, boolean flag)
    {
        this.activity = activity;
        this.chapterIndex = chapterIndex;
        this.mode = mode;
        this.flag = flag;
    }

    @Override
    public final void onFailure(Object result)
    {
        this.activity.showLoading(false);

        CartoonReaderActivity target = this.activity;
        String str = null;
        // If e.j returns false, the toast asks the user to connect to a network. Otherwise it
        // reports a read error and asks for a retry.
        if (!com.handmark2.pulltorefresh.library.internal.e.j(this.activity)) {
            str = "您当前没有网络，请联网后操作";
        } else {
            str = "作品读取异常，请重试操作！";
        }
        AppManager.showToast(target, str);
    }

    @Override
    public final void onSuccess(Object result)
    {
        this.activity.openChapter(this.chapterIndex, this.mode, this.flag);
    }
}
