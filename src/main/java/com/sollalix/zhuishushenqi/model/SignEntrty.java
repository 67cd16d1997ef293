/*
 * Plain holder for a sign result: an ok flag, log text, a day count, a type, a date string and an
 * activity id, with a toString for logging.
 */
package com.sollalix.zhuishushenqi.model;

public class SignEntrty
{
  private String activityId;
  private String date;
  private int days;
  private String log;
  private boolean ok;
  private int type;

  public String getActivityId()
  {
    return this.activityId;
  }

  public String getDate()
  {
    return this.date;
  }

  public int getDays()
  {
    return this.days;
  }

  public String getLog()
  {
    return this.log;
  }

  public int getType()
  {
    return this.type;
  }

  public boolean isOk()
  {
    return this.ok;
  }

  public void setActivityId(String activityId)
  {
    this.activityId = activityId;
  }

  public void setDate(String date)
  {
    this.date = date;
  }

  public void setDays(int days)
  {
    this.days = days;
  }

  public void setLog(String log)
  {
    this.log = log;
  }

  public void setOk(boolean ok)
  {
    this.ok = ok;
  }

  public void setType(int type)
  {
    this.type = type;
  }

  /**
   * activityId is left out of this string, so two entries that differ only in activityId print the
   * same; string fields are wrapped in single quotes, and null prints as 'null'.
   */
  public String toString()
  {
    return "SignEntrty{ok=" + this.ok + ", log='" + this.log + '\'' + ", days=" + this.days + ", type=" + this.type + ", date='" + this.date + '\'' + '}';
  }
}
