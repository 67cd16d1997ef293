/*
 * Event carrying an id, a title, a description, a book count and a cover. The constructor sets
 * them all, and each has a getter and a setter.
 */
package com.sollalix.zhuishushenqi.event;

public class UpdateUgcEvent
{
  private int bookCount;
  private String ugcCover;
  private String ugcDesc;
  private String ugcId;
  private String ugcTitle;

  /**
   * Parameters come in the order ugcId, ugcTitle, ugcDesc, bookCount, ugcCover, while the body
   * assigns the cover before the description. The order of assignment has no effect, but callers
   * must follow the parameter order, because the description and cover are both Strings.
   */
  public UpdateUgcEvent(String ugcId, String ugcTitle, String ugcDesc, int bookCount, String ugcCover)
  {
    this.ugcId = ugcId;
    this.ugcTitle = ugcTitle;
    this.ugcCover = ugcCover;
    this.ugcDesc = ugcDesc;
    this.bookCount = bookCount;
  }

  public int getBookCount()
  {
    return this.bookCount;
  }

  public String getUgcCover()
  {
    return this.ugcCover;
  }

  public String getUgcDesc()
  {
    return this.ugcDesc;
  }

  public String getUgcId()
  {
    return this.ugcId;
  }

  public String getUgcTitle()
  {
    return this.ugcTitle;
  }

  public void setBookCount(int bookCount)
  {
    this.bookCount = bookCount;
  }

  public void setUgcCover(String ugcCover)
  {
    this.ugcCover = ugcCover;
  }

  public void setUgcDesc(String ugcDesc)
  {
    this.ugcDesc = ugcDesc;
  }

  public void setUgcId(String ugcId)
  {
    this.ugcId = ugcId;
  }

  public void setUgcTitle(String ugcTitle)
  {
    this.ugcTitle = ugcTitle;
  }
}
