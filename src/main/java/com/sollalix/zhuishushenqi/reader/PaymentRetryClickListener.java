/*
 * Click handler that retries payment through the binder with the argument "2", printing and
 * swallowing any exception the retry throws.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

final class PaymentRetryClickListener implements View.OnClickListener {
    private PageBinder binder;

    PaymentRetryClickListener(PageBinder binder) {
        this.binder = binder;
    }

    @Override
    public final void onClick(View v) {
        try {
            PageBinder.retryPayment(this.binder,"2");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
