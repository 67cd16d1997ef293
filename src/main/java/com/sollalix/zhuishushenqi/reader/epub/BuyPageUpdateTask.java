/*
 * A Runnable that hides the pay page and then calls its listener's onHide; in EpubReader that
 * listener reloads the key map and reopens the current chapter.
 */
package com.sollalix.zhuishushenqi.reader.epub;

/**
 * After a purchase: the pay page closes and its listener reloads the chapter.
 */
final class BuyPageUpdateTask implements Runnable {
    private EpubBuyPage page;

    BuyPageUpdateTask(EpubBuyPage page) {
        this.page = page;
    }

    @Override
    public final void run() {
        page.hide();
        if (page.listener != null) {
            page.listener.onHide();
        }
    }
}
