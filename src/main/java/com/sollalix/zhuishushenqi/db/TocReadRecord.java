/*
 * ActiveAndroid table holding one reading position per table of contents: book, toc, host, chapter
 * title, chapter index and character offset. create inserts a full row and get fetches one by
 * tocId alone. The setters change fields in memory until save() is called, and deleteByBookId
 * clears every toc position of a book at once.
 */
package com.sollalix.zhuishushenqi.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

/**
 * The reading position of a book in one table of contents.
 */
@Table(name = "TocReadRecord")
public class TocReadRecord extends Model
{
  @Column(name = "bookId")
  private String bookId;
  @Column(name = "tocId")
  private String tocId;
  @Column(name = "host")
  private String host;
  @Column(name = "chapterTitle")
  private String chapterTitle;
  @Column(name = "chapterIndex")
  private int chapterIndex;
  @Column(name = "charIndex")
  private int charIndex;

  public TocReadRecord()
  {
  }

  public static TocReadRecord get(String tocId)
  {
    // Returns the first row for the toc id, or null. A book read in two tables of contents has two
    // rows, one per toc.
    return new Select().from(TocReadRecord.class).where("tocId = ?", tocId).executeSingle();
  }

  public static void create(String bookId, String tocId, String host, String chapterTitle, int chapterIndex, int charIndex)
  {
    // Always builds a new row; calling create again for a tocId that already has one leaves two
    // rows, and get picks only the first.
    TocReadRecord record = new TocReadRecord();
    record.bookId = bookId;
    record.tocId = tocId;
    record.host = host;
    record.chapterTitle = chapterTitle;
    record.chapterIndex = chapterIndex;
    record.charIndex = charIndex;
    record.save();
  }

  public static void deleteByBookId(String bookId)
  {
    // Matches on bookId, so the positions in all of a book's tables of contents are removed
    // together.
    new Delete().from(TocReadRecord.class).where("bookId = ?", bookId).execute();
  }

  public String getBookId()
  {
    return this.bookId;
  }

  public void setBookId(String bookId)
  {
    this.bookId = bookId;
  }

  public String getTocId()
  {
    return this.tocId;
  }

  public void setTocId(String tocId)
  {
    this.tocId = tocId;
  }

  public String getHost()
  {
    return this.host;
  }

  public void setHost(String host)
  {
    this.host = host;
  }

  public String getChapterTitle()
  {
    return this.chapterTitle;
  }

  public void setChapterTitle(String chapterTitle)
  {
    this.chapterTitle = chapterTitle;
  }

  public int getChapterIndex()
  {
    return this.chapterIndex;
  }

  public void setChapterIndex(int chapterIndex)
  {
    this.chapterIndex = chapterIndex;
  }

  public int getCharIndex()
  {
    return this.charIndex;
  }

  public void setCharIndex(int charIndex)
  {
    this.charIndex = charIndex;
  }
}
