/*
 * Serializable holder for an account response: an ok flag, a code, a token, the User, and booleans
 * for mobile binding, new user, registration and the isWeixinNew state, each with a plain getter
 * and setter.
 */
package com.sollalix.zhuishushenqi.model;

import java.io.Serializable;

public class Account
  implements Serializable
{
  /**
   * Fixed so instances serialized earlier still deserialize after fields change; User must also be
   * serializable for writing a non-null user to succeed.
   */
  private static final long serialVersionUID = 7268031855566891017L;
  private boolean bindMobile;
  private String code;
  private boolean isNew;
  private boolean isWeixinNew;
  private boolean ok;
  private boolean register;
  private String token;
  private User user;

  public String getCode()
  {
    return this.code;
  }

  public String getToken()
  {
    return this.token;
  }

  public User getUser()
  {
    return this.user;
  }

  public boolean isBindMobile()
  {
    return this.bindMobile;
  }

  public boolean isNew()
  {
    return this.isNew;
  }

  public boolean isOk()
  {
    return this.ok;
  }

  public boolean isRegister()
  {
    return this.register;
  }

  public boolean isWeixinNew()
  {
    return this.isWeixinNew;
  }

  public void setBindMobile(boolean bindMobile)
  {
    this.bindMobile = bindMobile;
  }

  public void setCode(String code)
  {
    this.code = code;
  }

  public void setNew(boolean isNew)
  {
    this.isNew = isNew;
  }

  public void setOk(boolean ok)
  {
    this.ok = ok;
  }

  public void setRegister(boolean register)
  {
    this.register = register;
  }

  public void setToken(String token)
  {
    this.token = token;
  }

  public void setUser(User user)
  {
    this.user = user;
  }

  public void setWeixinNew(boolean isWeixinNew)
  {
    this.isWeixinNew = isWeixinNew;
  }
}
