/*
 * Serializable record of one charge option: price, currency amount, voucher amount, description,
 * id, selection flag and BonusGift, plus two derived display strings built from price, currency
 * and voucher.
 */
package com.sollalix.zhuishushenqi.model;

import java.io.Serializable;
import java.text.DecimalFormat;

public class ChargePlan implements Serializable {

  /**
   * Fixed serialVersionUID, so serialized forms stay readable across builds as long as the fields
   * stay compatible.
   */
  private static final long serialVersionUID = -8138264341542713200L;

  private BonusGift bonusGift;
  private int currency;
  private String des;
  private boolean isSelect;
  private float price;
  private int voucher;
  private String _id;

  public BonusGift getBonusGift() {
    return bonusGift;
  }

  public int getCurrency() {
    return currency;
  }

  public String getDes() {
    return des;
  }

  public float getPrice() {
    return price;
  }

  /**
   * Formats price with at most two decimals and drops trailing zeros: 12.5f gives "12.5" and 30f
   * gives "30". Integer digits are never cut, so 128f gives "128". The decimal separator follows
   * the default locale.
   */
  public String getPriceDsc() {
    DecimalFormat df = new DecimalFormat("##.##");
    return df.format(this.price);
  }

  /**
   * Currency 100 with voucher 20 gives "100书币+20书券". When voucher is 0 or negative, only "100书币"
   * is returned.
   */
  public String getString() {
    String content = this.currency + "书币";
    if (this.voucher > 0) {
      content = content + "+" + this.voucher + "书券";
    }
    return content;
  }

  public int getVoucher() {
    return voucher;
  }

  public String get_id() {
    return _id;
  }

  public boolean isSelect() {
    return isSelect;
  }

  public void setBonusGift(BonusGift bonusGift) {
    this.bonusGift = bonusGift;
  }

  public void setCurrency(int currency) {
    this.currency = currency;
  }

  public void setDes(String des) {
    this.des = des;
  }

  public void setPrice(float price) {
    this.price = price;
  }

  public void setSelect(boolean isSelect) {
    this.isSelect = isSelect;
  }

  public void setVoucher(int voucher) {
    this.voucher = voucher;
  }

  public void set_id(String _id) {
    this._id = _id;
  }

}
