/*
 * Holds an ok flag and one ActivityBean on top of TokenCode's fields, and both types give a
 * readable toString for logging.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.List;

public class SeriseSign extends TokenCode
{
  private SeriseSign.ActivityBean activity;
  private boolean ok;

  public SeriseSign.ActivityBean getActivity()
  {
    return this.activity;
  }

  public boolean isOk()
  {
    return this.ok;
  }

  public void setActivity(SeriseSign.ActivityBean activity)
  {
    this.activity = activity;
  }

  public void setOk(boolean ok)
  {
    this.ok = ok;
  }

  /**
   * The concatenation calls ActivityBean.toString when activity is set and prints null otherwise,
   * for example SeriseSign{ok=true, activity=null}.
   */
  public String toString()
  {
    return "SeriseSign{ok=" + this.ok + ", activity=" + this.activity + '}';
  }

  public static class ActivityBean
  {
    private String activityId;
    /**
     * A list of Integer, so elements may be null, and unboxing a null element to int throws
     * NullPointerException.
     */
    private List<Integer> bigPack;
    private int day;
    private String name;
    private int periods;

    public String getActivityId()
    {
      return this.activityId;
    }

    public List<Integer> getBigPack()
    {
      return this.bigPack;
    }

    public int getDay()
    {
      return this.day;
    }

    public String getName()
    {
      return this.name;
    }

    public int getPeriods()
    {
      return this.periods;
    }

    public void setActivityId(String activityId)
    {
      this.activityId = activityId;
    }

    public void setBigPack(List<Integer> bigPack)
    {
      this.bigPack = bigPack;
    }

    public void setDay(int day)
    {
      this.day = day;
    }

    public void setName(String name)
    {
      this.name = name;
    }

    public void setPeriods(int periods)
    {
      this.periods = periods;
    }

    public String toString()
    {
      // Single quotes wrap the string fields, so a null name prints as name='null' and a set one
      // as name='x'; bigPack prints through the list's own toString.
      return "ActivityBean{name='" + this.name + '\'' + ", activityId='" + this.activityId + '\'' + ", day=" + this.day + ", periods=" + this.periods + ", bigPack=" + this.bigPack + '}';
    }
  }
}
