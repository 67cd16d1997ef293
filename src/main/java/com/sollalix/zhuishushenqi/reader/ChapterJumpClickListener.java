/*
 * Jumps the reader to a cloud-stored reading record when tapped. It hides the record view, logs an
 * event, and loads the record map for the book by reader mode. It runs any pending jump step, then
 * passes the record data, map and saved chapter and offset to the reader before refreshing it.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

import com.sollalix.zhuishushenqi.util.UmengEvents;

import java.util.HashMap;

final class ChapterJumpClickListener implements View.OnClickListener {
    private ReaderActivity activity;

    ChapterJumpClickListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Any exception is printed and swallowed, so steps already done, such as hiding the view,
        // stay done.
        try {
            this.activity.cloudRecordView.setVisibility(View.GONE);
            UmengEvents.onEvent(this.activity, "阅读云记录跳转点击数");
            // The cloud record map is loaded from a different store depending on the reader mode
            this.activity.cloudRecordMap = this.activity.isPrimaryMode() ? com.handmark2.pulltorefresh.library.internal.e.H(this.activity.bookId) : (this.activity.isSecondaryMode() && !this.activity.secondaryRecordSkipped) ? com.handmark2.pulltorefresh.library.internal.e.I(this.activity.bookId) : com.handmark2.pulltorefresh.library.internal.e.J(this.activity.bookId);
            // A pendingJumpType of -1 means no pending step. A value of 1 runs prepareJump, 2 runs
            // access$10400, and any other value is ignored.
            if (this.activity.pendingJumpType != -1) {
                switch (this.activity.pendingJumpType) {
                    case 1:
                        this.activity.prepareJump();
                        break;
                    case 2:
                        ReaderActivity.access$10400(this.activity);
                        break;
                    default:
                        break;
                }
            }
            // The reader gets the data and map before saveProgress and refreshReader, so the
            // refresh uses the new record rather than the old one.
            this.activity.reader.setRecordData(this.activity.recordData);
            this.activity.reader.setRecordMap(this.activity.cloudRecordMap);
            this.activity.reader.saveProgress(this.activity.recordChapter, this.activity.recordOffset);
            this.activity.refreshReader();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
