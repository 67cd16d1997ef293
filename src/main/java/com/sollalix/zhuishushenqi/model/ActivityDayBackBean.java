/*
 * Response bean adding an ok flag and an int type to the code field inherited from TokenCode;
 * toString prints all three with code quoted.
 */
package com.sollalix.zhuishushenqi.model;

public class ActivityDayBackBean extends TokenCode
{
  private boolean ok;
  private int type;

  public int getType()
  {
    return this.type;
  }

  public boolean isOk()
  {
    return this.ok;
  }

  public void setOk(boolean ok)
  {
    this.ok = ok;
  }

  public void setType(int type)
  {
    this.type = type;
  }

  @Override
  public String toString()
  {
    return "ActivityDayBackBean{ok=" + this.ok + ", type=" + this.type + ", code='" + this.code + '\'' + '}';
  }
}
