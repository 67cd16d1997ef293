/*
 * Carries one book id that is fixed at construction and has no setter.
 */
package com.sollalix.zhuishushenqi.event;

/**
 * Comics download queue: another book is downloading (its id).
 */
public class CartoonEvent
{
  private String bookId;

  public CartoonEvent(String bookId)
  {
    this.bookId = bookId;
  }

  public String getBookId()
  {
    return this.bookId;
  }
}
