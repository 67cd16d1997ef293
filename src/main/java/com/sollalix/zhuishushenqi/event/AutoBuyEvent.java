/*
 * Carries one immutable flag that tells receivers whether auto-buy is now on.
 */
package com.sollalix.zhuishushenqi.event;

public class AutoBuyEvent
{
  private final boolean autoBuy;

  public AutoBuyEvent(boolean autoBuy)
  {
    this.autoBuy = autoBuy;
  }

  public boolean isAutoBuy()
  {
    return this.autoBuy;
  }
}
