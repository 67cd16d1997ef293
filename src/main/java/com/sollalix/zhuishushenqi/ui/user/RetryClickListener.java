/*
 * Dialog button handler that repeats the bindAccount call through the activity's verifier. It uses
 * the current phone number and token with a fresh VerifyCodeCallback, then refocuses the code
 * input.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.content.DialogInterface;

final class RetryClickListener
  implements DialogInterface.OnClickListener
{
  final BindPhoneActivity activity;

  RetryClickListener(BindPhoneActivity paramBindPhoneActivity)
  {
    this.activity = paramBindPhoneActivity;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.activity.verifier.bindAccount(this.activity.phoneNumber, this.activity.token, new VerifyCodeCallback(this));
    this.activity.codeInput.requestFocus();
  }
}
