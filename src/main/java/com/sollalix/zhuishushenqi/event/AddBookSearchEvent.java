/*
 * Carries one book id in a public, mutable field that is set at construction.
 */
package com.sollalix.zhuishushenqi.event;

/** A book chosen in the add-book search, to be added to the answer being written. */
public class AddBookSearchEvent
{
  public String bookid;

  public AddBookSearchEvent(String bookid)
  {
    this.bookid = bookid;
  }
}
