/*
 * Holds an ok flag and a list of pay-type strings; payTypes stays null until set, so callers need
 * to check it before iterating.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.List;

public class XunFeiChargeTypes
{
  private boolean ok;
  private List<String> payTypes;

  public List<String> getPayTypes()
  {
    return this.payTypes;
  }

  public boolean isOk()
  {
    return this.ok;
  }

  public void setOk(boolean ok)
  {
    this.ok = ok;
  }

  public void setPayTypes(List<String> payTypes)
  {
    this.payTypes = payTypes;
  }
}
