/*
 * A LoginCallback that keeps the JsBridge so it can use the bridge's activity as the context of
 * the ChargeDialog it shows.
 */
package com.sollalix.zhuishushenqi.ui;

import com.sollalix.zhuishushenqi.interfaceutil.LoginCallback;
import com.sollalix.zhuishushenqi.util.ChargeDialog;

/**
 * After the login an H5 page asked for, continues with the recharge it wanted.
 */
final class ChargeLoginListener implements LoginCallback
{
  private final JsBridge bridge;

  ChargeLoginListener(JsBridge bridge)
  {
    this.bridge = bridge;
  }

  @Override
  public final void onLoginSuccess()
  {
    // Each successful login builds and shows a fresh dialog.
    new ChargeDialog(this.bridge.activity).show();
  }
}
