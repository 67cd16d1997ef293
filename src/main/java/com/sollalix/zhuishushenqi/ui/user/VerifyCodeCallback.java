/*
 * A callback for two callers, with one constructor each, both storing the caller as owner.
 * onSuccess does nothing.
 */
package com.sollalix.zhuishushenqi.ui.user;

import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;

/**
 * The reply to a verify-code request, from the login screen or from the bind screen's retry. The
 * code itself arrives by SMS, so only a failed request is reported (in the log).
 */
final class VerifyCodeCallback implements ResultCallback
{
  private final Object owner;

  VerifyCodeCallback(AuthLoginActivity activity)
  {
    this.owner = activity;
  }

  VerifyCodeCallback(RetryClickListener listener)
  {
    this.owner = listener;
  }

  @Override
  public final void onSuccess(Object result)
  {
  }

  @Override
  public final void onFailure(Object error)
  {
    // Only a Throwable is printed. Any other error object, including null, is dropped without a
    // trace.
    if (error instanceof Throwable)
      ((Throwable)error).printStackTrace();
  }
}
