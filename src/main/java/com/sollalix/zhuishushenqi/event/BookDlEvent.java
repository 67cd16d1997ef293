/*
 * The two-argument constructor leaves done and total at 0, so only events built with the
 * four-argument form report real progress counts.
 */
package com.sollalix.zhuishushenqi.event;

/**
 * A book's chapter download changed state (1 progress, 2 finished); type 3 asks for the download of
 * the whole book.
 */
public class BookDlEvent
{
  private final String bookId;
  private final int type;

  /**
   * Not final, because a constructor that chains through this(...) may not assign final fields.
   * Events built with two arguments report 0 of 0.
   */
  private int done;
  private int total;

  public BookDlEvent(String bookId, int type)
  {
    this.bookId = bookId;
    this.type = type;
  }

  /** Type 1: done of total chapters downloaded so far; type 2: finished. */
  public BookDlEvent(String bookId, int type, int done, int total)
  {
    this(bookId, type);
    this.done = done;
    this.total = total;
  }

  public int getDone()
  {
    return this.done;
  }

  public int getTotal()
  {
    return this.total;
  }

  public String getBookId()
  {
    return this.bookId;
  }

  public int getType()
  {
    return this.type;
  }
}
