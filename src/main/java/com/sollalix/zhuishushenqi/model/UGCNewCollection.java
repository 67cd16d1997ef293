/*
 * Serializable collection of book summaries with a title and a description. addBook and removeBook
 * compare books by the string from getId rather than by object identity. A list built only through
 * addBook therefore holds at most one book per id, but setBooks can install any list.
 */
package com.sollalix.zhuishushenqi.model;

import com.sollalix.zhuishushenqi.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UGCNewCollection
  implements Serializable
{
  private String desc;
  List<BookSummary> books = new ArrayList<>();
  private String title;

  public void addBook(BookSummary summary)
  {
    String id = summary.getId();
    Iterator<BookSummary> iterator = this.books.iterator();
    while (iterator.hasNext())
    {
      BookSummary book = iterator.next();
      // Logs the id of every existing book scanned before it is compared, so an add to an n-book
      // list writes up to n log lines.
      LogUtil.log("Achilles+addsummary", book.getId());
      // A book with the same id is already present, so the new summary is not added.
      if (id.equals(book.getId()))
        return;
    }
    this.books.add(summary);
  }

  public List<BookSummary> getBooks()
  {
    return this.books;
  }

  public String getDesc()
  {
    return this.desc;
  }

  public String getTitle()
  {
    return this.title;
  }

  public void removeBook(BookSummary summary)
  {
    // A null id makes the equals calls below throw NullPointerException; addBook has the same
    // precondition.
    String id = summary.getId();
    BookSummary match = null;
    Iterator<BookSummary> iterator = this.books.iterator();
    while (iterator.hasNext())
    {
      BookSummary book = iterator.next();
      // The scan keeps the last match and only that one is removed, so earlier duplicates placed
      // by setBooks stay in the list.
      if (id.equals(book.getId()))
        match = book;
    }
    if (match != null)
      this.books.remove(match);
  }

  public void setBooks(List<BookSummary> books)
  {
    // Stores the given reference without checking for duplicate ids.
    this.books = books;
  }

  public void setDesc(String desc)
  {
    this.desc = desc;
  }

  public void setTitle(String title)
  {
    this.title = title;
  }
}
