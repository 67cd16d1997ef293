/*
 * pay does nothing when there is no activity or when AppUtil.requireAccount returns null.
 * Otherwise it starts MonthlyPaymentActivity with a plain intent that carries no extras.
 */
package com.sollalix.zhuishushenqi.util;

import android.app.Activity;
import android.content.Intent;

import com.sollalix.zhuishushenqi.ui.MonthlyPaymentActivity;

/**
 * Opens the monthly VIP purchase screen for a signed-in user; without an account the login is
 * requested instead.
 */
public final class MonthlyPayHelper
{
  private final Activity activity;

  public MonthlyPayHelper(Activity activity)
  {
    this.activity = activity;
  }

  /** from names the page the purchase starts on, e.g. "h5vip". */
  public void pay(String from)
  {
    // The activity is checked first, so requireAccount is not called when there is nothing to
    // start from.
    if ((this.activity == null) || (AppUtil.requireAccount() == null))
      return;
    this.activity.startActivity(new Intent(this.activity, MonthlyPaymentActivity.class));
  }
}
