/*
 * Carries a buy count like BatchBuyFreeEvent but is a separate type, so Otto delivers each kind
 * only to its own subscribers.
 */
package com.sollalix.zhuishushenqi.event;

public class CartoonBatchBuyFreeEvent
{
  private int buyNum;

  public CartoonBatchBuyFreeEvent(int buyNum)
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
