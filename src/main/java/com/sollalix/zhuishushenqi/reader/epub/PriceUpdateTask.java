/*
 * Runnable that carries a price response and its callback so that EpubBuyPage.showPrice is called
 * with that callback's page when the UI thread runs it.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import com.sollalix.zhuishushenqi.model.BatchPayPriceResponse;

final class PriceUpdateTask implements Runnable {
    PriceUpdateTask(PriceCallback priceCallback, BatchPayPriceResponse batchPayPriceResponse) {
        this.callback = priceCallback;
        this.response = batchPayPriceResponse;
    }

    private BatchPayPriceResponse response;
    private PriceCallback callback;

    @Override
    public final void run() {
        EpubBuyPage.showPrice(this.callback.purchaser, this.response);
    }
}
