package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask (not the Alipay SDK): no payment can be made here, so
 * every payment ends unpaid, as if the user left the cashier ("6001"). Nothing is signed or sent.
 */
public class PayTask {

    public PayTask() {
    }

    public PayTask(Activity activity) {
    }

    /** Result keys resultStatus, result and memo; resultStatus "9000" would mean paid. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "unpaid");
        return result;
    }
}
