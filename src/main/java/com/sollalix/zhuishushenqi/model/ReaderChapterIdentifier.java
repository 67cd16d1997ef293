/*
 * Identifies a reader entry by book id and toc host and stamps it with its creation time in
 * milliseconds; equals and hashCode use only bookId and tocHost, while compareTo uses only
 * createTime.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.Calendar;

public class ReaderChapterIdentifier
  implements Comparable<ReaderChapterIdentifier>
{
  private String bookId;
  private long createTime;
  private String tocHost;

  public ReaderChapterIdentifier(String bookId, String tocHost)
  {
    this.bookId = bookId;
    this.tocHost = tocHost;
    this.createTime = Calendar.getInstance().getTimeInMillis();
  }

  /**
   * Compares rather than subtracts the longs, so wide gaps cannot overflow; a null argument sorts
   * after this one.
   */
  public int compareTo(ReaderChapterIdentifier identifier)
  {
    if (identifier == null)
      return 1;
    long otherTime = identifier.getCreateTime();
    return this.createTime < otherTime ? -1 : (this.createTime == otherTime ? 0 : 1);
  }

  /**
   * A wrong type or a null argument, or a null field on the other side, can throw; the exception
   * is caught, printed and answered with false.
   */
  public boolean equals(Object other)
  {
    try
    {
      ReaderChapterIdentifier identifier = (ReaderChapterIdentifier)other;
      return identifier.bookId.equals(this.bookId) && identifier.tocHost.equals(this.tocHost);
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    return false;
  }

  public String getBookId()
  {
    return this.bookId;
  }

  public long getCreateTime()
  {
    return this.createTime;
  }

  public String getTocHost()
  {
    return this.tocHost;
  }

  /**
   * Equal objects have non-null fields, so both take this branch and hash by bookId.
   */
  public int hashCode()
  {
    if ((this.bookId != null) && (this.tocHost != null))
      return this.bookId.hashCode();
    return super.hashCode();
  }

  public void setBookId(String bookId)
  {
    this.bookId = bookId;
  }

  public void setCreateTime(long createTime)
  {
    this.createTime = createTime;
  }

  public void setTocHost(String tocHost)
  {
    this.tocHost = tocHost;
  }
}
