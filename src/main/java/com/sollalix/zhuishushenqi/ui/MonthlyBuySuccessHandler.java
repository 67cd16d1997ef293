/*
 * Handles what 1 by starting the activity's BalanceTask with the signed-in account's token.
 */
package com.sollalix.zhuishushenqi.ui;

import android.os.Handler;
import android.os.Message;

import com.sollalix.zhuishushenqi.util.AppUtil;

/**
 * What 1 reloads the balance and VIP state while the success screen is open.
 */
final class MonthlyBuySuccessHandler extends Handler
{
  private final MonthlyBuySuccessActivity activity;

  MonthlyBuySuccessHandler(MonthlyBuySuccessActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message message)
  {
    // Other codes, a finishing activity and a signed-out user all stop here, so a late delayed
    // message starts no task for a closed screen.
    if ((message.what != 1) || (this.activity.isFinishing()) || (AppUtil.getAccount() == null))
      return;
    // BalanceTask is an inner class, so it is created through the activity instance.
    this.activity.new BalanceTask(this.activity).start(new String[] { AppUtil.getAccount().getToken() });
  }
}
