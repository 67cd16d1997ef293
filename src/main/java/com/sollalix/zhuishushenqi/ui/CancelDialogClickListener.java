/*
 * Dismisses the dialog for any button; the activity argument is ignored and which is never
 * checked.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener
{
  CancelDialogClickListener(BaseActivity activity)
  {
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
