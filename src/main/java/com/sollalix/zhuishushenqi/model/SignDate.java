/*
 * Holds a current day and a type code; the seven constants are the named values for type.
 */
package com.sollalix.zhuishushenqi.model;

public class SignDate
{
  public static final int NORMAL = 0;
  public static final int NORMAL_HASSIGNED = 4;
  public static final int NORMAL_NOSIGN = 3;
  public static final int OMIT = 2;
  public static final int SPREE = 1;
  public static final int SPREE_HASSIGNED = 6;
  public static final int SPREE_NOSIGN = 5;
  private int currentDay;
  private int type;

  public int getCurrentDay()
  {
    return this.currentDay;
  }

  public int getType()
  {
    return this.type;
  }

  public void setCurrentDay(int currentDay)
  {
    this.currentDay = currentDay;
  }

  /**
   * Accepts any int without checking it against the constants; an unset type reads as 0, which
   * equals NORMAL.
   */
  public void setType(int type)
  {
    this.type = type;
  }
}
