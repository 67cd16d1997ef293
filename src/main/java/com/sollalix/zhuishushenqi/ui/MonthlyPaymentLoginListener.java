/*
 * A LoginCallback that, on success, builds a MonthlyPayHelper on the bridge's activity and calls
 * pay.
 */
package com.sollalix.zhuishushenqi.ui;

import com.sollalix.zhuishushenqi.interfaceutil.LoginCallback;
import com.sollalix.zhuishushenqi.util.MonthlyPayHelper;

/**
 * After the login an H5 page asked for, continues with the monthly purchase it wanted.
 */
final class MonthlyPaymentLoginListener implements LoginCallback
{
  private final JsBridge bridge;

  MonthlyPaymentLoginListener(JsBridge bridge)
  {
    this.bridge = bridge;
  }

  @Override
  public final void onLoginSuccess()
  {
    // A new helper is made for each successful login, so no state carries over between attempts.
    new MonthlyPayHelper(this.bridge.activity).pay("");
  }
}
