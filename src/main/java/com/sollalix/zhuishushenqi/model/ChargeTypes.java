/*
 * Holds an ok flag and a ChargeType array; getTypes and setTypes read and write the field named
 * product.
 */
package com.sollalix.zhuishushenqi.model;

public class ChargeTypes {

  private ChargeType[] product;
  private boolean ok;

  public ChargeType[] getTypes() {
    return product;
  }

  public boolean isOk() {
    return ok;
  }

  public void setOk(boolean ok) {
    this.ok = ok;
  }

  public void setTypes(ChargeType[] product) {
    this.product = product;
  }

}
