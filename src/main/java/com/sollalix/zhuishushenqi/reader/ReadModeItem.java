/*
 * Carries the activity and book id of one read-mode entry. The static helper runs once a mode is
 * stored, and announces the change by posting ModeChangeEvent(1) on the shared event bus.
 */
package com.sollalix.zhuishushenqi.reader;

import android.app.Activity;

import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.ModeChangeEvent;

/**
 * A read-mode choice of a book in a list of modes; choosing it stores the mode (see
 * ReadModeClickListener) and tells the reader.
 */
final class ReadModeItem {
    final Activity activity;
    final String bookId;

    ReadModeItem(Activity activity, String bookId) {
        this.activity = activity;
        this.bookId = bookId;
    }

    /** The mode was stored: the reader reloads the book's table of contents. */
    static void access$2400(ReadModeItem item, int mode) {
        BusProvider.getInstance().post(new ModeChangeEvent(1));
    }
}
