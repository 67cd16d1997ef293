/*
 * Receives the outcome of a bind request, reading the helper's callback and handler at the moment
 * the result arrives.
 */
package com.sollalix.zhuishushenqi.util;

import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;

/**
 * Hands the result of binding a third-party account to the helper's callback: the bind type and
 * the platform's user name on success.
 */
final class ThirdPartyBindCallback implements ResultCallback
{
  private final ShareLoginHelper helper;
  private final String bindType;
  private final String userName;

  ThirdPartyBindCallback(ShareLoginHelper helper, String bindType, String userName)
  {
    this.helper = helper;
    this.bindType = bindType;
    this.userName = userName;
  }

  @Override
  public final void onSuccess(Object result)
  {
    // Success is dropped silently when the helper has no callback set.
    if (this.helper.callback != null)
      this.helper.callback.onLoginResult(this.bindType, this.userName);
  }

  @Override
  public final void onFailure(Object error)
  {
    // Nothing from error is passed on: only the empty message 13 reaches the helper's handler.
    this.helper.handler.sendEmptyMessage(13);
  }
}
