/*
 * Dismisses the dialog and posts a BookDlEvent for the activity's bookId, with the value 3 as its
 * second argument.
 */
package com.sollalix.zhuishushenqi.reader;

import android.content.DialogInterface;

import com.sollalix.zhuishushenqi.event.BookDlEvent;
import com.sollalix.zhuishushenqi.event.BusProvider;

final class BookDownloadDialogListener implements DialogInterface.OnClickListener {
    private ReaderActivity activity;

    BookDownloadDialogListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        BusProvider.getInstance().post(new BookDlEvent(this.activity.bookId, 3));
    }
}
