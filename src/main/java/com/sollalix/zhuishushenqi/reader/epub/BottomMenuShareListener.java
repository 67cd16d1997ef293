/*
 * Forwards the share type picked in the menu bar's share dialog, unchanged, to shareBook on the
 * EpubChapterLoader singleton.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import com.sollalix.zhuishushenqi.ui.ShareDialog;

/**
 * The platform picked in the share dialog of the menu bar.
 */
final class BottomMenuShareListener implements ShareDialog.ShareListener {
    private EpubBottomMenu menu;

    BottomMenuShareListener(EpubBottomMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onShareSelected(int shareType) {
        EpubChapterLoader.getInstance().shareBook(shareType);
    }
}
