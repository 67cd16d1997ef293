/*
 * Built when the batch delete dialog is shown and holds the fragment and the entries to remove; on
 * confirm it hands those entries and the tick state to deleteShelves.
 */
package com.sollalix.zhuishushenqi.ui.home;

import com.sollalix.zhuishushenqi.model.BookShelf;
import com.sollalix.zhuishushenqi.ui.CheckConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Removes the selected entries and leaves manage mode.
 */
final class BatchDeleteConfirmListener implements CheckConfirmDialog.OnCheckClickListener
{
  private final HomeShelfGridUIFragment fragment;
  private final List<BookShelf> shelves;

  BatchDeleteConfirmListener(HomeShelfGridUIFragment fragment, List<BookShelf> shelves)
  {
    this.fragment = fragment;
    // a copy, as leaving manage mode clears the adapter's selection list
    this.shelves = new ArrayList<BookShelf>(shelves);
  }

  @Override
  public final void onClick(boolean checked)
  {
    // Manage mode is left first; deleteShelves then works from the list taken in the constructor,
    // not from the adapter's selection.
    this.fragment.exitManageMode();
    this.fragment.deleteShelves(this.shelves, checked);
  }
}
