/*
 * Keeps the home pager in step with the tab strip: choosing a tab jumps the activity's viewPager
 * to that index without animation, and reselecting does nothing.
 */
package com.sollalix.zhuishushenqi.ui.home;

import com.flyco.tablayout.listener.OnTabSelectListener;

final class TabSelectListener implements OnTabSelectListener
{
  private final HomeActivity activity;

  TabSelectListener(HomeActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onTabSelect(int position)
  {
    this.activity.viewPager.setCurrentItem(position, false);
  }

  @Override
  public final void onTabReselect(int position)
  {
  }
}
