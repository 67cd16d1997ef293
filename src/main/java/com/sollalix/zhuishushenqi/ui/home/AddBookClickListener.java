/*
 * Switches the host to its book city tab when the empty shelf's add button is tapped, provided the
 * fragment sits in a HomeActivity.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.view.View;

/**
 * The empty shelf's add button opens the book city tab.
 */
final class AddBookClickListener implements View.OnClickListener
{
  private final HomeShelfGridUIFragment fragment;

  AddBookClickListener(HomeShelfGridUIFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view)
  {
    // instanceof is false for null, so a tap after the fragment is detached, or inside another
    // host, does nothing.
    if (this.fragment.getActivity() instanceof HomeActivity)
      ((HomeActivity) this.fragment.getActivity()).showBookCityTab();
  }
}
