/*
 * Handles a tap in the source-report dialog by passing the chosen option string to the shared
 * chapter loader, then closing the dialog.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import android.content.DialogInterface;

/**
 * The reason picked in the report dialog is reported for the current chapter.
 */
final class ReaderErrorClickListener implements DialogInterface.OnClickListener {
    private ReaderSettingsManager manager;
    private String[] options;

    ReaderErrorClickListener(ReaderSettingsManager manager, String[] options) {
        this.manager = manager;
        this.options = options;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // An index outside the options, such as a negative button id, skips the report but the
        // dialog is still dismissed.
        if (which >= 0 && which < options.length) {
            EpubChapterLoader.getInstance().reportSource(options[which]);
        }
        dialog.dismiss();
    }
}
