package com.sollalix.zhuishushenqi.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;

/**
 * The reading position of a book in one table of contents.
 */
@Table(name = "TocReadRecord")
public class TocReadRecord extends Model
{
  @Column(name = "bookId")
  private String bookId;

  public TocReadRecord()
  {
  }

  public static void deleteByBookId(String bookId)
  {
    new Delete().from(TocReadRecord.class).where("bookId = ?", bookId).execute();
  }
}
