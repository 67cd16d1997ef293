/*
 * Handles a long press on the local chapter list by opening the activity's item menu for the
 * pressed entry's TOC id.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;
import android.widget.AdapterView;

import com.sollalix.zhuishushenqi.model.TocDownloadSummary;

final class LocalChapterLongClickListener implements AdapterView.OnItemLongClickListener {
    private LocalChapterListActivity activity;

    LocalChapterLongClickListener(LocalChapterListActivity localChapterListActivity) {
        this.activity = localChapterListActivity;
    }

    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long j) {
        // List positions count header rows, so these are subtracted to get the adapter index; with
        // one header, position 3 maps to item 2, and a press on the header gives -1 and is
        // ignored.
        int headerViewsCount = i - this.activity.listView.getHeaderViewsCount();
        if (headerViewsCount >= 0) {
            TocDownloadSummary tocDownloadSummary = (TocDownloadSummary) this.activity.adapter.getItem(headerViewsCount);
            if (tocDownloadSummary != null) {
                this.activity.showItemMenu(tocDownloadSummary.getTocId());
            }
        }
        // Returns true in every case, consuming the long press.
        return true;
    }
}
