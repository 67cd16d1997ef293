/*
 * Holds a response with an int code, a code_msg string and an InfoBean whose only field is an int
 * id.
 */
package com.sollalix.zhuishushenqi.model;

public class SendChapterCommentRespone
{
  private int code;
  private String code_msg;
  private SendChapterCommentRespone.InfoBean info;

  public int getCode()
  {
    return this.code;
  }

  public String getCode_msg()
  {
    return this.code_msg;
  }

  public InfoBean getInfo()
  {
    return this.info;
  }

  public void setCode(int code)
  {
    this.code = code;
  }

  public void setCode_msg(String code_msg)
  {
    this.code_msg = code_msg;
  }

  public void setInfo(SendChapterCommentRespone.InfoBean info)
  {
    this.info = info;
  }

  /**
   * Static nested, so it can be built without an outer response; its id is 0 when never set.
   */
  public static class InfoBean
  {
    private int id;

    public int getId()
    {
      return this.id;
    }

    public void setId(int id)
    {
      this.id = id;
    }
  }
}
