/*
 * Click handler for the login control on the pay page: it logs an analytics event, then forwards
 * to the login listener wrapper held by the SDK singleton, and does nothing more when none is set.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.util.ReaderDefaults;

final class PaymentLoginClickListener implements View.OnClickListener {
    private PageBinder binder;

    PaymentLoginClickListener(PageBinder binder) {
        this.binder = binder;
    }

    @Override
    public final void onClick(View v) {
        MobclickAgent.onEvent(this.binder.context, "paying_page_login", ReaderDefaults.eventParams);
        ZSReaderSDK.LoginListenerWrapper onLoginListener = ZSReaderSDK.get().getLoginListenerWrapper();
        if (onLoginListener != null) {
            onLoginListener.onLogin();
        }
    }
}
