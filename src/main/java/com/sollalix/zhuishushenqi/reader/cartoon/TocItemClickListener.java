/*
 * One class serves both ends of a table-of-contents pick. The instance built with the menu handles
 * the dialog tap and forwards the index to the menu's TocListener. The instance built with the
 * reader is such a TocListener: it hides the menu, shows loading and opens the chapter. Each
 * instance holds only the field its constructor set, so each method works only on its matching
 * instance and the other method would dereference null.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.content.DialogInterface;

/**
 * A chapter picked in the table of contents. Built with the menu it is the dialog's listener and
 * hands the index to the menu's TocListener; built with the reader it is that TocListener and
 * opens the chapter at its first page.
 */
final class TocItemClickListener implements DialogInterface.OnClickListener, MenuLayout.TocListener {
    private MenuLayout menu;
    private CartoonReaderActivity activity;

    TocItemClickListener(MenuLayout menu) {
        this.menu = menu;
    }

    TocItemClickListener(CartoonReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The listener hears the pick before the dialog is dismissed; a missing listener or a
        // missing dialog is just skipped.
        if (menu.tocListener != null) {
            menu.tocListener.onTocItemClick(which);
        }
        if (menu.tocDialog != null) {
            menu.tocDialog.dismiss();
        }
    }

    @Override
    public final void onTocItemClick(int position) {
        activity.menuLayout.hide();
        activity.showLoading(true);
        // Page 0, so the chosen chapter opens at its first page.
        activity.openChapterAtPager(position, 0);
    }
}
