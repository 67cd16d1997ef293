/*
 * Implements the dialog's cancel callback with empty bodies: the constructor ignores its fragment
 * and onClick ignores the tick.
 */
package com.sollalix.zhuishushenqi.ui.home;

import com.sollalix.zhuishushenqi.ui.CheckConfirmDialog;

/**
 * Cancelling the batch delete keeps manage mode and the selection.
 */
final class BatchDeleteCancelListener implements CheckConfirmDialog.OnCheckClickListener
{
  BatchDeleteCancelListener(HomeShelfGridUIFragment fragment)
  {
  }

  @Override
  public final void onClick(boolean checked)
  {
  }
}
