/*
 * Plain holder for a response's code, describe and msg strings; code is a String here, so compare
 * it with equals, not ==.
 */
package com.sollalix.zhuishushenqi.model;

public class AddBookResponse
{
  private String code;
  private String describe;
  private String msg;

  public String getCode()
  {
    return this.code;
  }

  public String getDescribe()
  {
    return this.describe;
  }

  public String getMsg()
  {
    return this.msg;
  }

  public void setCode(String code)
  {
    this.code = code;
  }

  public void setDescribe(String describe)
  {
    this.describe = describe;
  }

  public void setMsg(String msg)
  {
    this.msg = msg;
  }
}
