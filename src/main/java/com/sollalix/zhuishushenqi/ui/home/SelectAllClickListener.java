/*
 * Forwards the tap to the shelf adapter's toggleSelectAll, which owns the selection state.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.view.View;

/**
 * Selects every book, or clears the selection when all are selected.
 */
final class SelectAllClickListener implements View.OnClickListener
{
  private final HomeShelfGridUIFragment fragment;

  SelectAllClickListener(HomeShelfGridUIFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view)
  {
    this.fragment.shelfAdapter.toggleSelectAll();
  }
}
