/*
 * Dialog button listener for the auto-buy notice that only dismisses the dialog it was clicked in.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.content.DialogInterface;

/**
 * Closes the auto-buy notice; the choice itself is saved when the box is ticked.
 */
final class AutoBuyConfirmListener implements DialogInterface.OnClickListener
{
  private final BookBatchBuyActivity activity;

  AutoBuyConfirmListener(BookBatchBuyActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // The which argument is not read, so every button of the notice closes it the same way.
    dialog.dismiss();
  }
}
