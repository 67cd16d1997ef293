package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import stubserver.SdkHandlers;

/**
 * Stand-in for the Alipay SDK's PayTask (not the Alipay SDK): no payment can be made here, so a
 * payment ends unpaid, as if the user left the cashier ("6001"), unless a test's own call
 * (StubServer.sdkMarkOrderPaid) paid that very order on the stand-in server. Nothing is signed or sent.
 */
public class PayTask {

    public PayTask() {
    }

    public PayTask(Activity activity) {
    }

    /** Result keys resultStatus, result and memo; resultStatus "9000" means paid. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // showLoading is ignored and no cashier opens, unlike Alipay's payV2, which shows the
        // cashier.
        boolean paid = SdkHandlers.isPaidOrderInfo(orderInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("result", "");
        result.put("memo", paid ? "paid" : "unpaid");
        return result;
    }
}
