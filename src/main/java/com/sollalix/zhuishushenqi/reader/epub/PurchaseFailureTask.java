package com.sollalix.zhuishushenqi.reader.epub;

/**
 * Lets PurchaseCallback.onFailure run postRefresh on the activity's UI thread.
 */
final class PurchaseFailureTask implements Runnable {
    PurchaseFailureTask(PurchaseCallback purchaseCallback) {
        this.callback = purchaseCallback;
    }

    private PurchaseCallback callback;

    @Override
    public final void run() {
        EpubBuyPage.postRefresh(this.callback.purchaser);
    }
}
