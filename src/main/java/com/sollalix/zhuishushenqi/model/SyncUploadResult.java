/*
 * Holds an ok flag and a bookshelfUpdated string on top of TokenCode's fields; the string is kept
 * as given and not parsed as a date.
 */
package com.sollalix.zhuishushenqi.model;

public class SyncUploadResult extends TokenCode
{
  private String bookshelfUpdated;
  private boolean ok;

  public String getBookshelfUpdated()
  {
    return this.bookshelfUpdated;
  }

  public boolean isOk()
  {
    return this.ok;
  }

  public void setBookshelfUpdated(String bookshelfUpdated)
  {
    this.bookshelfUpdated = bookshelfUpdated;
  }

  public void setOk(boolean ok)
  {
    this.ok = ok;
  }
}
