package com.sollalix.zhuishushenqi.event;

import com.sollalix.zhuishushenqi.db.BookReadRecord;

/**
 * Event announcing that a book record was added. Its flag defaults to true and is false only when
 * passed to the two-argument constructor. There are no setters, so both values are fixed after
 * construction.
 */
public class FeedAddedEvent
{
  private BookReadRecord book;
  private boolean updateShelf = true;

  public FeedAddedEvent(BookReadRecord book)
  {
    this.book = book;
  }

  public FeedAddedEvent(BookReadRecord book, boolean updateShelf)
  {
    this.book = book;
    this.updateShelf = updateShelf;
  }

  public BookReadRecord getBook()
  {
    return this.book;
  }

  public boolean isUpdateShelf()
  {
    return this.updateShelf;
  }
}
