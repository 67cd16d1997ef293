/*
 * Reads two fields of the owning bottom menu, its listener and its toc dialog, and checks each for
 * null so a missing one is skipped.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import android.content.DialogInterface;

/**
 * A chapter picked in the table of contents: the menu's listener gets its index and the dialog
 * closes.
 */
final class TocItemClickListener implements DialogInterface.OnClickListener {
    private EpubBottomMenu menu;

    TocItemClickListener(EpubBottomMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Without a listener the pick is dropped, but the dialog below still closes.
        if (menu.menuListener != null) {
            menu.menuListener.onTocItemClick(which);
        }
        if (menu.tocDialog != null) {
            menu.tocDialog.dismiss();
        }
    }
}
