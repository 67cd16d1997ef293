/*
 * ActiveAndroid row for a reading position keyed by tocId. Callers fill it through the setters and
 * call save() themselves, since no factory here writes it. A new row starts with chapterIndex and
 * charIndex at 0.
 */
package com.sollalix.zhuishushenqi.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

/**
 * The reading position of a book in its mixed table of contents (read mode 5).
 */
@Table(name = "MixTocRecord")
public class MixTocRecord extends Model
{
  @Column(name = "bookId")
  private String bookId;
  @Column(name = "tocId")
  private String tocId;
  @Column(name = "chapterIndex")
  private int chapterIndex;
  @Column(name = "charIndex")
  private int charIndex;

  public MixTocRecord()
  {
  }

  public static MixTocRecord get(String tocId)
  {
    // Returns the first row for the toc id, or null when none was saved; bookId plays no part in
    // the match.
    return new Select().from(MixTocRecord.class).where("tocId = ?", tocId).executeSingle();
  }

  public void setBookId(String bookId)
  {
    this.bookId = bookId;
  }

  public void setTocId(String tocId)
  {
    this.tocId = tocId;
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
