/*
 * Forwards a tap on the cancel control to the fragment's exitManageMode; nothing else changes
 * here.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.view.View;

/**
 * Leaves manage mode.
 */
final class CancelManageClickListener implements View.OnClickListener
{
  private final HomeShelfGridUIFragment fragment;

  CancelManageClickListener(HomeShelfGridUIFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view)
  {
    this.fragment.exitManageMode();
  }
}
