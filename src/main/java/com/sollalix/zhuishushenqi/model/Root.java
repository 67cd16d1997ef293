/*
 * A mutable ok flag; unlike the TokenCode replies, it has a setter and no error code.
 */
package com.sollalix.zhuishushenqi.model;

/**
 * The base of a reply that only says whether it succeeded.
 */
public class Root {
  private boolean ok;

  public boolean isOk() {
    return ok;
  }

  public void setOk(boolean ok) {
    this.ok = ok;
  }
}
