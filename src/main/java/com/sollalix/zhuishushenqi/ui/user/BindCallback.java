/*
 * Result callback for the phone-bind verify-code request, where success does nothing and failure
 * is only printed.
 */
package com.sollalix.zhuishushenqi.ui.user;

import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;

/**
 * The reply to sending the bind verify code. The code arrives by SMS, so only a failed request
 * is reported (in the log).
 */
final class BindCallback implements ResultCallback
{
  private final BindPhoneActivity activity;

  BindCallback(BindPhoneActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onSuccess(Object result)
  {
  }

  @Override
  public final void onFailure(Object error)
  {
    // Errors that are not Throwable objects are dropped without output.
    if (error instanceof Throwable)
      ((Throwable)error).printStackTrace();
  }
}
