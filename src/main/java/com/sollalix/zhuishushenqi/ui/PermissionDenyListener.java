/*
 * Forwards a click on its dialog button to MPermissionsActivity.onPermissionDenied without
 * checking which dialog or button.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.DialogInterface;

final class PermissionDenyListener
  implements DialogInterface.OnClickListener
{
  private MPermissionsActivity activity;

  PermissionDenyListener(MPermissionsActivity paramMPermissionsActivity)
  {
    this.activity = paramMPermissionsActivity;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.activity.onPermissionDenied();
  }
}
