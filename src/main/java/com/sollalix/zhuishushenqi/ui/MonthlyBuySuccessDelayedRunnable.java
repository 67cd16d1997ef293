/*
 * Sends an empty message with what 1 to the activity's handler instead of reloading directly, so
 * the reload runs on that handler's thread.
 */
package com.sollalix.zhuishushenqi.ui;

/**
 * Runs a while after the purchase and asks the handler to reload the balance and VIP state.
 */
final class MonthlyBuySuccessDelayedRunnable implements Runnable
{
  private final MonthlyBuySuccessActivity activity;

  MonthlyBuySuccessDelayedRunnable(MonthlyBuySuccessActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    this.activity.handler.sendEmptyMessage(1);
  }
}
