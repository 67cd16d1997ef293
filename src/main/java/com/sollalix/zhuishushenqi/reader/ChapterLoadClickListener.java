/*
 * Click handler that starts a new ChapterTask for the current book. It passes the account token,
 * the reader activity's book id and the third chapter name.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

import com.sollalix.zhuishushenqi.util.AppUtil;

final class ChapterLoadClickListener implements View.OnClickListener
{
    private String[] chapterNames;
    private PageBinder.ChapterTask activity;

    ChapterLoadClickListener(PageBinder.ChapterTask activity, String[] chapterNames)
    {
        this.activity = activity;
        this.chapterNames = chapterNames;
    }

    @Override
    public final void onClick(View view)
    {
        try
        {
            // Returns with nothing started if the activity, the account token, the page or its
            // chapter is missing. Any exception while building or starting the task is swallowed,
            // so a failed click gives no feedback.
            if ((activity.binder.activity == null) || (AppUtil.getAccount() == null) || (AppUtil.getAccount().getToken() == null) || (activity.binder.page == null) || (activity.binder.page.getChapter() == null))
                return;
            PageBinder.ChapterTask task = activity.binder. new ChapterTask(activity.binder.activity, "加载中...");
            String[] params = new String[3];
            params[0] = AppUtil.getAccount().getToken();
            params[1] = ((ReaderActivity)activity.binder.activity).bookId;
            // Needs chapterNames to hold at least three entries. A shorter array throws into the
            // catch below.
            params[2] = chapterNames[2];
            task.start(params);
            return;
        }
        catch (Exception ignored)
        {
        }
    }
}
