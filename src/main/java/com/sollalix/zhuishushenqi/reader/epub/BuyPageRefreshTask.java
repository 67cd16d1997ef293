/*
 * A Runnable that asks the given pay page for its price again through EpubBuyPage.requestPrice.
 */
package com.sollalix.zhuishushenqi.reader.epub;

/**
 * After a failed purchase: the price is asked again.
 */
final class BuyPageRefreshTask implements Runnable {
    private EpubBuyPage page;

    BuyPageRefreshTask(EpubBuyPage page) {
        this.page = page;
    }

    @Override
    public final void run() {
        EpubBuyPage.requestPrice(page);
    }
}
