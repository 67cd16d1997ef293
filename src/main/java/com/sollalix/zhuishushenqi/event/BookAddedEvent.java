/*
 * An immutable pair: a book id and a flag telling receivers whether the shelf should be refreshed
 * for that book.
 */
package com.sollalix.zhuishushenqi.event;

public class BookAddedEvent
{
  private final String bookId;
  private final boolean updateShelf;

  public BookAddedEvent(String bookId, boolean updateShelf)
  {
    this.bookId = bookId;
    this.updateShelf = updateShelf;
  }

  public String getBookId()
  {
    return this.bookId;
  }

  public boolean isUpdateShelf()
  {
    return this.updateShelf;
  }
}
