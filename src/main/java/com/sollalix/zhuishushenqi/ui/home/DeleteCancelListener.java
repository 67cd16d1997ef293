/*
 * The constructor and onClick both have empty bodies, so the fragment and the tick state go
 * unused.
 */
package com.sollalix.zhuishushenqi.ui.home;

import com.sollalix.zhuishushenqi.ui.CheckConfirmDialog;

/**
 * Cancelling a single delete changes nothing.
 */
final class DeleteCancelListener implements CheckConfirmDialog.OnCheckClickListener
{
  DeleteCancelListener(HomeShelfGridUIFragment fragment)
  {
  }

  @Override
  public final void onClick(boolean checked)
  {
  }
}
