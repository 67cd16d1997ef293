/*
 * Carries the logged-in Account by reference, fixed at construction, to every receiver.
 */
package com.sollalix.zhuishushenqi.event;

import com.sollalix.zhuishushenqi.model.Account;

public class LoginEvent
{
  private final Account account;

  public LoginEvent(Account account)
  {
    this.account = account;
  }

  public Account getAccount()
  {
    return this.account;
  }
}
