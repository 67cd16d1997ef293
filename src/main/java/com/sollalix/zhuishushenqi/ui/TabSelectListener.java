/*
 * Connects the tab strip to the pager in one direction: selecting tab n moves the activity's
 * viewPager to page n.
 */
package com.sollalix.zhuishushenqi.ui;

import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * A tab of the voucher screen shows its page.
 */
final class TabSelectListener implements OnTabSelectListener
{
  private final ZSVoucherActivity activity;

  TabSelectListener(ZSVoucherActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onTabSelect(int position)
  {
    // Tab positions are used unchanged as page indexes, so tabs and pages must be in the same
    // order.
    this.activity.viewPager.setCurrentItem(position);
  }

  /**
   * Reselecting the current tab does nothing.
   */
  @Override
  public final void onTabReselect(int position)
  {
  }
}
