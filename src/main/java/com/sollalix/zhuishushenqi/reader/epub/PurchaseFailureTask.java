package com.sollalix.zhuishushenqi.reader.epub;

/**
 * Lets PurchaseCallback.onError run access$2800 on the activity's UI thread.
 */
final class PurchaseFailureTask implements Runnable {
    PurchaseFailureTask(PurchaseCallback purchaseCallback) {
        this.callback = purchaseCallback;
    }

    private PurchaseCallback callback;

    @Override
    public final void run() {
        EpubBuyPage.access$2800(this.callback.purchaser);
    }
}
