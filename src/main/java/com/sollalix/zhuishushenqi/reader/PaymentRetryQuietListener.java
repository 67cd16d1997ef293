/*
 * Click handler that retries payment through the binder with the argument "2"; any exception
 * reaches the caller, since nothing here catches it.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

final class PaymentRetryQuietListener implements View.OnClickListener {
    private PageBinder binder;

    PaymentRetryQuietListener(PageBinder binder) {
        this.binder = binder;
    }

    @Override
    public final void onClick(View v) {
        PageBinder.retryPayment(this.binder,"2");
    }
}
