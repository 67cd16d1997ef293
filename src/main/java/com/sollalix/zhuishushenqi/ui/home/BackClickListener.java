/*
 * Forwards the tap to the host activity's onBackPressed and ignores it when the fragment has no
 * host.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.view.View;

/**
 * The shelf's back button leaves the SDK's home screen.
 */
final class BackClickListener implements View.OnClickListener
{
  private final HomeShelfGridUIFragment fragment;

  BackClickListener(HomeShelfGridUIFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view)
  {
    // getActivity() is null once the fragment is detached, which is why it is checked here.
    if (this.fragment.getActivity() != null)
      this.fragment.getActivity().onBackPressed();
  }
}
