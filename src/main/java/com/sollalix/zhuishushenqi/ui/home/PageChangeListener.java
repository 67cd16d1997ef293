/*
 * Keeps the home tab strip on the page the user swiped to; the other page callbacks keep their
 * empty defaults.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.support.v4.view.ViewPager;

final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener
{
  private final HomeActivity activity;

  PageChangeListener(HomeActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onPageSelected(int position)
  {
    this.activity.tabLayout.setCurrentTab(position);
  }
}
