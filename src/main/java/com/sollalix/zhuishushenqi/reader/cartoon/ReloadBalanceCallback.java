/*
 * Handles the result of a balance-related reload. On success it reopens the captured chapter at
 * the captured page, then posts a balance-change event on the shared bus. On failure it only hides
 * the loading indicator, with no toast.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import com.sollalix.zhuishushenqi.event.BalanceChangeEvent;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;

final class ReloadBalanceCallback implements ResultCallback {
    private CartoonReaderActivity activity;
    private int pageIndex;
    private int chapterIndex;

    ReloadBalanceCallback(CartoonReaderActivity activity, int chapterIndex, int pageIndex)
    {
        this.activity = activity;
        this.chapterIndex = chapterIndex;
        this.pageIndex = pageIndex;
    }

    @Override
    public final void onFailure(Object result)
    {
        this.activity.showLoading(false);
    }

    @Override
    public final void onSuccess(Object result)
    {
        this.activity.openChapterAtPager(this.chapterIndex, this.pageIndex);
        // Posted after openChapterAtPager, so bus subscribers see the event once the chapter has
        // started reopening.
        BusProvider.getInstance().post(new BalanceChangeEvent());
    }
}
