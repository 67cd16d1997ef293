/*
 * Closes the dialog first. Then, if the activity still holds a cloud record, it shows loading and
 * opens that record's book order at its word index.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.app.Dialog;
import android.view.View;

/**
 * Jumps to the chapter and page of the cloud reading record.
 */
final class CloudJumpClickListener implements View.OnClickListener {
    private CartoonReaderActivity activity;
    private Dialog dialog;

    CloudJumpClickListener(CartoonReaderActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        // A null cloudRecord only dismisses the dialog.
        if (activity.cloudRecord != null) {
            activity.showLoading(true);
            activity.openChapterAtPager(activity.cloudRecord.getBookOrder(), activity.cloudRecord.getWordIndex());
        }
    }
}
