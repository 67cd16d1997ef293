/*
 * Plain holder for a string code and an int succ, each readable and writable with no checks.
 */
package com.sollalix.zhuishushenqi.model;

public class ResponseMsc
{
  private String code;
  private int succ;

  public String getCode()
  {
    return this.code;
  }

  public int getSucc()
  {
    return this.succ;
  }

  public void setCode(String code)
  {
    this.code = code;
  }

  public void setSucc(int succ)
  {
    this.succ = succ;
  }
}
