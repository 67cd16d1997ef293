/*
 * Click handler for a read-mode choice. When the chosen mode differs from the current one, it
 * marks the book for TOC matching in the SDK, saves the mode for the book and calls item's
 * access$2400 with it. The activity finishes in every case.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.util.AppUtil;

final class ReadModeClickListener implements View.OnClickListener
{
    private int fromMode;
    private ReadModeItem item;
    private int toMode;

    ReadModeClickListener(ReadModeItem item, int fromMode, int toMode)
    {
        this.item = item;
        this.fromMode = fromMode;
        this.toMode = toMode;
    }

    @Override
    public final void onClick(View view)
    {
        if (fromMode != toMode)
        {
            ZSReaderSDK.get().setTocMatchBook(item.bookId);
            AppUtil.setBookReadMode(item.bookId, toMode);
            item.access$2400(item, toMode);
        }
        item.activity.finish();
    }
}
