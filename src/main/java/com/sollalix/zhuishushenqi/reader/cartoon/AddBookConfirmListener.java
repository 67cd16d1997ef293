/*
 * Dialog button handler that calls addToShelf before dismissing and finishing, so the shelf update
 * happens before the activity ends.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.content.DialogInterface;

/**
 * Leaving the reader: the book goes on the shelf first.
 */
final class AddBookConfirmListener implements DialogInterface.OnClickListener {
    private CartoonReaderActivity activity;

    AddBookConfirmListener(CartoonReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.addToShelf();
        dialog.dismiss();
        activity.finish();
    }
}
