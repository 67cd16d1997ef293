/*
 * ActiveAndroid table of a book's third-party source entries, looked up by bookId and source name
 * together.
 */
package com.sollalix.zhuishushenqi.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

/**
 * A book's third-party source (e.g. "sogou"): its source URL and the md value its chapters need.
 */
@Table(name = "SourceRecord")
public class SourceRecord extends Model
{
  @Column(name = "bookId")
  private String bookId;
  @Column(name = "source")
  private String source;
  @Column(name = "sourceUrl")
  private String sourceUrl;
  @Column(name = "sogouMd")
  private String sogouMd;

  public SourceRecord()
  {
  }

  public static SourceRecord get(String bookId, String source)
  {
    return new Select().from(SourceRecord.class).where("bookId = ? AND source = ?", bookId, source).executeSingle();
  }

  /**
   * Always inserts a new row without checking for an existing pair, and get returns only the first
   * match. To change an existing entry, use setSogouMd followed by save() rather than calling
   * create again.
   */
  public static void create(String bookId, String source, String sourceUrl, String sogouMd)
  {
    SourceRecord record = new SourceRecord();
    record.bookId = bookId;
    record.source = source;
    record.sourceUrl = sourceUrl;
    record.sogouMd = sogouMd;
    record.save();
  }

  public String getSogouMd()
  {
    return this.sogouMd;
  }

  public void setSogouMd(String sogouMd)
  {
    // Changes only the field in memory; save() persists it.
    this.sogouMd = sogouMd;
  }
}
