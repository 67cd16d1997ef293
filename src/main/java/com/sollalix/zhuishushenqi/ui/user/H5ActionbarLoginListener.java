/*
 * Login callback that continues straight into the monthly purchase flow once the user has logged
 * in from the action-bar web page.
 */
package com.sollalix.zhuishushenqi.ui.user;

import com.sollalix.zhuishushenqi.interfaceutil.LoginCallback;
import com.sollalix.zhuishushenqi.util.MonthlyPayHelper;

/**
 * After the login the page's monthly-pay link asked for, continues with the monthly purchase.
 */
final class H5ActionbarLoginListener implements LoginCallback
{
  private final H5ActionbarWebViewActivity activity;

  H5ActionbarLoginListener(H5ActionbarWebViewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onLoginSuccess()
  {
    // Passes the same "h5vip" argument that H5BaseWebViewActivity uses for its monthlyPay native
    // page.
    new MonthlyPayHelper(this.activity).pay("h5vip");
  }
}
