/*
 * Holds four boolean flags named ok, charge, purchase and register, each with plain accessors.
 * Each flag is false until it is set.
 */
package com.sollalix.zhuishushenqi.model;

public class UserAttribute
{
  private boolean charge;
  private boolean ok;
  private boolean purchase;
  private boolean register;

  public boolean isCharge()
  {
    return this.charge;
  }

  public boolean isOk()
  {
    return this.ok;
  }

  public boolean isPurchase()
  {
    return this.purchase;
  }

  public boolean isRegister()
  {
    return this.register;
  }

  public void setCharge(boolean charge)
  {
    this.charge = charge;
  }

  public void setOk(boolean ok)
  {
    this.ok = ok;
  }

  public void setPurchase(boolean purchase)
  {
    this.purchase = purchase;
  }

  public void setRegister(boolean register)
  {
    this.register = register;
  }

  @Override
  public String toString()
  {
    // Prints ok first, then charge, purchase and register, which is not the order the fields are
    // declared in.
    return "UserAttribute{ok=" + this.ok + ", charge=" + this.charge + ", purchase=" + this.purchase + ", register=" + this.register + '}';
  }
}
