/*
 * Asks the host HomeActivity to show its popup menu; with any other host, or none, the tap is
 * ignored.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.view.View;

/**
 * The shelf's "more" button opens the home menu popup.
 */
final class MoreClickListener implements View.OnClickListener
{
  private final HomeShelfGridUIFragment fragment;

  MoreClickListener(HomeShelfGridUIFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view)
  {
    if (this.fragment.getActivity() instanceof HomeActivity)
      ((HomeActivity) this.fragment.getActivity()).showPopupMenu();
  }
}
