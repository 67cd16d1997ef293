/*
 * Carries only the id of the removed feed's book, which is fixed once built.
 */
package com.sollalix.zhuishushenqi.event;

public class FeedRemovedEvent
{
  private final String bookId;

  public FeedRemovedEvent(String bookId)
  {
    this.bookId = bookId;
  }

  public String getBookId()
  {
    return this.bookId;
  }
}
