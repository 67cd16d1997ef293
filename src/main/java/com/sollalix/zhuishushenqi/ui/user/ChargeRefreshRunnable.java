/*
 * Runnable that starts a balance refresh task on the batch-buy activity it was built with, using
 * the current account's token.
 */
package com.sollalix.zhuishushenqi.ui.user;

import com.sollalix.zhuishushenqi.util.AppUtil;

/**
 * Refreshes the balance shown on the batch-buy screen after a recharge was started.
 */
final class ChargeRefreshRunnable implements Runnable
{
  private final BookBatchBuyActivity activity;

  ChargeRefreshRunnable(BookBatchBuyActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    // The task needs the account token, so nothing starts when the screen is closing or nobody is
    // logged in.
    if ((this.activity.isFinishing()) || (AppUtil.getAccount() == null))
      return;
    this.activity.new BalanceRefreshTask(this.activity).start(new String[] { AppUtil.getAccount().getToken() });
  }
}
