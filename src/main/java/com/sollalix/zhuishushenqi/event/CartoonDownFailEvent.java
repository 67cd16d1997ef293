/*
 * Carries only a book id; with no setter, the id never changes after the constructor sets it.
 */
package com.sollalix.zhuishushenqi.event;

/**
 * Comics download queue: the book's download paused without a network (its id).
 */
public class CartoonDownFailEvent
{
  private String bookId;

  public CartoonDownFailEvent(String bookId)
  {
    this.bookId = bookId;
  }

  public String getBookId()
  {
    return this.bookId;
  }
}
