/*
 * An immutable tab description for the FlycoTabLayout strip. The title and two icon values fixed
 * at construction are returned unchanged by the three getters: the selected icon for the current
 * tab and the unselected one otherwise.
 */
package com.sollalix.zhuishushenqi.ui.home;

import com.flyco.tablayout.listener.CustomTabEntity;

final class HomeTabEntity implements CustomTabEntity
{
  private final String title;
  private final int selectedIcon;
  private final int unselectedIcon;

  HomeTabEntity(String title, int selectedIcon, int unselectedIcon)
  {
    this.title = title;
    this.selectedIcon = selectedIcon;
    this.unselectedIcon = unselectedIcon;
  }

  @Override
  public final String getTabTitle()
  {
    return this.title;
  }

  @Override
  public final int getTabSelectedIcon()
  {
    return this.selectedIcon;
  }

  @Override
  public final int getTabUnselectedIcon()
  {
    return this.unselectedIcon;
  }
}
