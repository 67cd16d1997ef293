/*
 * Carries one immutable flag: true when night mode is now on.
 */
package com.sollalix.zhuishushenqi.event;

public class ThemeChangedEvent
{
  private final boolean nightMode;

  public ThemeChangedEvent(boolean nightMode)
  {
    this.nightMode = nightMode;
  }

  public boolean isNightMode()
  {
    return this.nightMode;
  }
}
