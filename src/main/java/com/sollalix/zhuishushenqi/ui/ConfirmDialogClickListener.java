/*
 * A dialog button listener that calls BaseActivity.startAppSettings whatever button or dialog it
 * is attached to.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.DialogInterface;

/**
 * Opens the app's system settings, where the refused permission can be granted.
 */
final class ConfirmDialogClickListener implements DialogInterface.OnClickListener
{
  private final BaseActivity activity;

  ConfirmDialogClickListener(BaseActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.activity.startAppSettings();
  }
}
