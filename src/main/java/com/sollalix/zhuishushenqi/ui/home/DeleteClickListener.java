/*
 * Reads the shelf adapter's selection and opens the batch delete dialog only when that selection
 * is non-empty.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.view.View;

/**
 * Asks to remove the selected books; nothing happens with no selection.
 */
final class DeleteClickListener implements View.OnClickListener
{
  private final HomeShelfGridUIFragment fragment;

  DeleteClickListener(HomeShelfGridUIFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view)
  {
    // The adapter's selection list itself is passed on; BatchDeleteConfirmListener copies it
    // before manage mode clears it.
    if (!this.fragment.shelfAdapter.getSelectedItems().isEmpty())
      this.fragment.showBatchDeleteDialog(this.fragment.shelfAdapter.getSelectedItems());
  }
}
