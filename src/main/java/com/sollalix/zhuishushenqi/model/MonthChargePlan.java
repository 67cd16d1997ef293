/*
 * Holds one purchase plan: a bonus gift, a currency, a description, a discount, a monthly value,
 * an original price, a price, a voucher, and the __v and _id values. Each field has a getter and
 * setter that store or return the value with no checks. MonthChargeType groups these plans in an
 * array under a type string.
 */
package com.sollalix.zhuishushenqi.model;

import java.io.Serializable;

public class MonthChargePlan implements Serializable
{
  /**
   * The BonusGift reference is stored and returned as given.
   */
  private BonusGift bonusGift;
  private int currency;
  private String des;
  /**
   * discount is a double, unlike the int and float price fields beside it.
   */
  private double discount;
  private int monthly;
  private int originalPrice;
  /**
   * price is a float, while setPrice takes an int that is widened when stored; for example
   * setPrice(30) stores 30.0f.
   */
  private float price;
  private int voucher;
  /**
   * __v and _id keep their underscore names, so their accessors are get__v, set__v, get_id and
   * set_id.
   */
  private int __v;
  private String _id;

  public BonusGift getBonusGift()
  {
    return this.bonusGift;
  }

  public int getCurrency()
  {
    return this.currency;
  }

  public String getDes()
  {
    return this.des;
  }

  public double getDiscount()
  {
    return this.discount;
  }

  public int getMonthly()
  {
    return this.monthly;
  }

  public int getOriginalPrice()
  {
    return this.originalPrice;
  }

  public float getPrice()
  {
    return this.price;
  }

  public int getVoucher()
  {
    return this.voucher;
  }

  public int get__v()
  {
    return this.__v;
  }

  public String get_id()
  {
    return this._id;
  }

  public void setBonusGift(BonusGift bonusGift)
  {
    this.bonusGift = bonusGift;
  }

  public void setCurrency(int currency)
  {
    this.currency = currency;
  }

  public void setDes(String des)
  {
    this.des = des;
  }

  public void setDiscount(double discount)
  {
    this.discount = discount;
  }

  public void setMonthly(int monthly)
  {
    this.monthly = monthly;
  }

  public void setOriginalPrice(int originalPrice)
  {
    this.originalPrice = originalPrice;
  }

  public void setPrice(int price)
  {
    this.price = price;
  }

  public void setVoucher(int voucher)
  {
    this.voucher = voucher;
  }

  public void set__v(int v)
  {
    this.__v = v;
  }

  public void set_id(String id)
  {
    this._id = id;
  }
}
