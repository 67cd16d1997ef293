/*
 * Click handler that starts a ChapterTask for the current book. Its third parameter is the order
 * of the current page's chapter, read from the SDK reader's chapter links.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.util.AppUtil;

final class ChapterOrderLoadClickListener implements View.OnClickListener {

    private PageBinder.ChapterTask activity;

    ChapterOrderLoadClickListener(PageBinder.ChapterTask activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        try {
            // Returns with no task if the activity, the account token, the page or its chapter is
            // missing.
            if (activity.binder.activity == null || AppUtil.getAccount() == null||AppUtil.getAccount().getToken() == null || activity.binder.page == null
                    || activity.binder.page.getChapter() == null) {
                return;
            }
            Reader reader = ZSReaderSDK.get().getReader();
            PageBinder.ChapterTask task = activity.binder. new ChapterTask(activity.binder.activity, "加载中...");
            String[] params = new String[3];
            params[0] = AppUtil.getAccount().getToken();
            params[1] = ((ReaderActivity) activity.binder.activity).bookId;
            // The page's chapter index selects the link, and its order is concatenated into a
            // String. An out-of-range index throws and is swallowed by the catch.
            params[2] = reader.getChapterLinks()[activity.binder.page.getChapterIndex()].getOrder() + "";
            task.start(params);
            return;
        } catch (Exception ignored) {
        }
    }
}
