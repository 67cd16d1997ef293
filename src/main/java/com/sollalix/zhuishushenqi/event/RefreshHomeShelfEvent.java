/*
 * The no-argument form leaves total at 0; otherwise total is whatever the sender passed.
 */
package com.sollalix.zhuishushenqi.event;

public class RefreshHomeShelfEvent
{
  private int total;

  public RefreshHomeShelfEvent()
  {
  }

  public RefreshHomeShelfEvent(int total)
  {
    this.total = total;
  }

  public int getTotal()
  {
    return this.total;
  }
}
