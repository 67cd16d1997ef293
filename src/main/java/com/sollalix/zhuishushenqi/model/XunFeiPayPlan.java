/*
 * Groups five String values for one pay plan: pack and resource ids, a price and two generic
 * parameters. Every field, price included, is a String with no parsing or checks, so any numeric
 * use needs a conversion by the caller.
 */
package com.sollalix.zhuishushenqi.model;

public class XunFeiPayPlan
{
  private String packId;
  private String param1;
  private String param2;
  private String price;
  private String resId;

  public String getPackId()
  {
    return this.packId;
  }

  public String getParam1()
  {
    return this.param1;
  }

  public String getParam2()
  {
    return this.param2;
  }

  public String getPrice()
  {
    return this.price;
  }

  public String getResId()
  {
    return this.resId;
  }

  public void setPackId(String packId)
  {
    this.packId = packId;
  }

  public void setParam1(String param1)
  {
    this.param1 = param1;
  }

  public void setParam2(String param2)
  {
    this.param2 = param2;
  }

  public void setPrice(String price)
  {
    this.price = price;
  }

  public void setResId(String resId)
  {
    this.resId = resId;
  }
}
