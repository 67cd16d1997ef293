/*
 * On success it reopens the captured chapter at the captured page. On failure it only hides the
 * loading indicator. It matches ReloadBalanceCallback except that no balance-change event is
 * posted.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;

final class ReloadCallback implements ResultCallback {
    private CartoonReaderActivity activity;
    private int pageIndex;
    private int chapterIndex;

    ReloadCallback(CartoonReaderActivity activity, int chapterIndex, int pageIndex)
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
    }
}
