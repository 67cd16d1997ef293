/*
 * Handles the result of a chapter load request. On success it refreshes the activity's chapter
 * lists, then either shows the captured chapter in the activity's last chapter mode (when reload
 * is true) or moves the pager to the captured chapter and page. On failure it hides the loading
 * indicator and shows a network or read-error toast.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;
import com.sollalix.zhuishushenqi.util.AppManager;

final class LoadChapterCallback implements ResultCallback {
    private boolean reload;
    private CartoonReaderActivity activity;
    private int pageIndex;
    /**
     * Used only when reload is false, to place the pager.
     */
    private int chapterIndex;

    LoadChapterCallback(CartoonReaderActivity activity, boolean reload, int chapterIndex, int pageIndex)
    {
        this.activity = activity;
        this.reload = reload;
        this.chapterIndex = chapterIndex;
        this.pageIndex = pageIndex;
    }

    @Override
    public final void onFailure(Object result)
    {
        this.activity.showLoading(false);
        CartoonReaderActivity target = this.activity;
        String str = null;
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
        try {
            // The lists are refreshed first, so that showChapter or updatePagerPosition works on
            // the updated lists. An exception in any of these steps is dropped without a message.
            activity.loadChapterLists();
            if (this.reload) {
                // lastChapterMode is read when success arrives, not when the callback is
                // constructed.
                this.activity.showChapter(this.chapterIndex + 0, this.activity.lastChapterMode);
            } else {

                this.activity.updatePagerPosition(this.chapterIndex, this.pageIndex);
            }
        } catch (Exception e) {
        }
    }
}
