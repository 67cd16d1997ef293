/*
 * Carries the started order's payment id, immutable once built, to subscribers.
 */
package com.sollalix.zhuishushenqi.event;

/**
 * Posted when an order has been created and its payment starts.
 */
public class PayStartEvent
{
  private final String payId;

  public PayStartEvent(String payId)
  {
    this.payId = payId;
  }

  public String getPayId()
  {
    return this.payId;
  }
}
