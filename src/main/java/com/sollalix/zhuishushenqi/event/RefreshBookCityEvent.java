/*
 * Carries one immutable flag telling receivers whether the tab set has changed.
 */
package com.sollalix.zhuishushenqi.event;

public class RefreshBookCityEvent
{
  private final boolean hasChangeTab;

  public RefreshBookCityEvent(boolean hasChangeTab)
  {
    this.hasChangeTab = hasChangeTab;
  }

  public boolean isHasChangeTab()
  {
    return this.hasChangeTab;
  }
}
