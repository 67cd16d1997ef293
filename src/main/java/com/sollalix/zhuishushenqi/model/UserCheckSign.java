/*
 * Extends TokenCode with a success flag and an integer type.
 */
package com.sollalix.zhuishushenqi.model;

public class UserCheckSign extends TokenCode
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
    // Reads the inherited code field directly and prints it quoted; a null code prints as 'null'.
    return "UserCheckSign{ok=" + this.ok + ", type=" + this.type + ", code='" + this.code + '\'' + '}';
  }
}
