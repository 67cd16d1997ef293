/*
 * Click handler for the cancel control on the pay page: when the binder's context is a
 * ReaderActivity it tells the activity, logs an analytics event and hides the pay page; any other
 * context is ignored.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.sollalix.zhuishushenqi.util.ReaderDefaults;

final class PaymentCancelClickListener implements View.OnClickListener {
    private PageBinder binder;

    PaymentCancelClickListener(PageBinder binder) {
        this.binder = binder;
    }

    @Override
    public final void onClick(View v) {
        if (this.binder.context instanceof ReaderActivity) {
            ((ReaderActivity) this.binder.context).onPayCancelled();
            MobclickAgent.onEvent(this.binder.context, "paying_page_cancel", ReaderDefaults.eventParams);
            this.binder.hidePayPage();
        }
    }
}
