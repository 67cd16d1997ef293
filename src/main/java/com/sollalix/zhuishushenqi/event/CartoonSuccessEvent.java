/*
 * Completion event for a book, carrying the progress count, the total and the book id. The
 * constructor sets all three, and setters can overwrite them.
 */
package com.sollalix.zhuishushenqi.event;

public class CartoonSuccessEvent
{
  private String bookId;
  private int progress;
  private int total;

  /**
   * The ints come before bookId, the same order as CartoonProgressEvent's three-argument
   * constructor.
   */
  public CartoonSuccessEvent(int progress, int total, String bookId)
  {
    this.progress = progress;
    this.total = total;
    this.bookId = bookId;
  }

  public String getBookId()
  {
    return this.bookId;
  }

  public int getProgress()
  {
    return this.progress;
  }

  public int getTotal()
  {
    return this.total;
  }

  public void setBookId(String bookId)
  {
    this.bookId = bookId;
  }

  public void setProgress(int progress)
  {
    this.progress = progress;
  }

  public void setTotal(int total)
  {
    this.total = total;
  }
}
