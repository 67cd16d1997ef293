/*
 * Passes a pull on the shelf grid straight to the fragment's onPullRefresh; the refresh view
 * argument is not used.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.widget.GridView;

import com.handmark2.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the shelf down checks for updates (or syncs the shelf when logged in).
 */
final class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<GridView>
{
  private final HomeShelfGridUIFragment fragment;

  PullRefreshListener(HomeShelfGridUIFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onRefresh(PullToRefreshBase<GridView> refreshView)
  {
    this.fragment.onPullRefresh();
  }
}
