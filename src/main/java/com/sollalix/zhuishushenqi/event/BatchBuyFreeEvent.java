/*
 * Event carrying a single buy count, set by the constructor and still changeable through its
 * setter.
 */
package com.sollalix.zhuishushenqi.event;

public class BatchBuyFreeEvent
{
  private int buyNum;

  public BatchBuyFreeEvent(int buyNum)
  {
    this.buyNum = buyNum;
  }

  public int getBuyNum()
  {
    return this.buyNum;
  }

  public void setBuyNum(int buyNum)
  {
    this.buyNum = buyNum;
  }
}
