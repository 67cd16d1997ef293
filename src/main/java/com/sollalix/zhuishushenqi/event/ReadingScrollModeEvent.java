/*
 * Starts with mode 0 until setScrollMode changes it. The setter accepts any int, not just 0 or 1.
 */
package com.sollalix.zhuishushenqi.event;

/**
 * The reader's page mode changed (0 pages, 1 continuous scroll).
 */
public class ReadingScrollModeEvent
{
  private int scrollMode;

  public int getScrollMode()
  {
    return this.scrollMode;
  }

  public void setScrollMode(int scrollMode)
  {
    this.scrollMode = scrollMode;
  }
}
