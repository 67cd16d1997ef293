/*
 * Dialog button listener that dismisses the bind screen's info dialog, whichever button was
 * pressed.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.content.DialogInterface;

/**
 * Closes the bind screen's info dialog.
 */
final class DialogCancelListener implements DialogInterface.OnClickListener
{
  private final BindPhoneActivity activity;

  DialogCancelListener(BindPhoneActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
