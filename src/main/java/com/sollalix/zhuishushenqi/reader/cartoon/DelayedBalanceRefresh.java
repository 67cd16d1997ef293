/*
 * Starts a BalanceTask with the signed-in account's token, unless the activity is finishing or no
 * account is signed in.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import com.sollalix.zhuishushenqi.util.AppUtil;

/**
 * A while after the charge dialog opened, the balance is asked again.
 */
final class DelayedBalanceRefresh implements Runnable {
    private CartoonBatchBuyActivity activity;

    DelayedBalanceRefresh(CartoonBatchBuyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing() || AppUtil.getAccount() == null) {
            return;
        }
        // BalanceTask is an inner class, so it is created through the activity instance. The token
        // array is its only argument.
        activity.new BalanceTask(activity).start(new String[] { AppUtil.getAccount().getToken() });
    }
}
