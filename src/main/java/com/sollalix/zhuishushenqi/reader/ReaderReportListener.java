/*
 * Turns a download-range choice from the report dialog into a chapter download. It adds the book
 * to the shelf if needed, shows the download status view, and starts downloadChapters.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.ui.ReportDialog.ReportListener;

final class ReaderReportListener implements ReportListener {
    private ReaderActivity activity;

    ReaderReportListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReport(int id) {
        int position = this.activity.reader.getChapterIndex();
        // With 120 chapters at index 30: id 0 downloads 50 from 30, id 1 downloads 90 from 30, and
        // id 2 downloads 120 from 0. Any other id reuses the previous downloadCount from the
        // current chapter.
        if (id == 0) {
            this.activity.downloadCount = 50;
        } else if (id == 1) {
            this.activity.downloadCount = this.activity.reader.getChapterCount() - position;
        } else if (id == 2) {
            position = 0;
            this.activity.downloadCount = this.activity.reader.getChapterCount();
        }
        // The shelf check runs before the download starts, so the book is on the shelf once
        // downloading begins.
        boolean added = BookReadRecord.getOnShelf(this.activity.bookId) != null;
        if (!added) {
            this.activity.addToShelf();
        }
        this.activity.downloadStatusView.setVisibility(View.VISIBLE);
        this.activity.downloadChapters(position, this.activity.downloadCount);
    }
}
