/*
 * Dialog button handler that dismisses the dialog and finishes the activity without calling
 * addToShelf.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.content.DialogInterface;

/**
 * Leaving the reader without putting the book on the shelf.
 */
final class AddBookCancelListener implements DialogInterface.OnClickListener {
    private CartoonReaderActivity activity;

    AddBookCancelListener(CartoonReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
