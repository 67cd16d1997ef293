/*
 * Carries a single book id that is set once in the constructor and exposed read-only.
 */
package com.sollalix.zhuishushenqi.event;

/**
 * Comics download queue: the next queued book has started (its id).
 */
public class CartoonDownOverEvent
{
  private String bookId;

  public CartoonDownOverEvent(String bookId)
  {
    this.bookId = bookId;
  }

  public String getBookId()
  {
    return this.bookId;
  }
}
