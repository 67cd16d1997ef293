/*
 * Payment outcome event. The no-argument constructor leaves success false, so it reports a
 * failure.
 */
package com.sollalix.zhuishushenqi.event;

public class PayResultEvent
{
  private boolean success;

  public PayResultEvent()
  {
  }

  public PayResultEvent(boolean success)
  {
    this.success = success;
  }

  public boolean isSuccess()
  {
    return this.success;
  }
}
