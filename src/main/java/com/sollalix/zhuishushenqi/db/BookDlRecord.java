/*
 * ActiveAndroid row holding one book's whole-download progress, total and status. Because bookId
 * is unique, get returns at most that one row, or null when the book has no record.
 */
package com.sollalix.zhuishushenqi.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

/**
 * The download state of a whole book: status 1 waiting, 2 running, 3 paused, 5 failed.
 */
@Table(name = "BookDlRecord")
public class BookDlRecord extends Model
{
  @Column(name = "bookId", unique = true)
  private String bookId;
  @Column(name = "progress")
  private int progress;
  @Column(name = "total")
  private int total;
  @Column(name = "status")
  private int status;

  public BookDlRecord()
  {
  }

  public static BookDlRecord get(String bookId)
  {
    return new Select().from(BookDlRecord.class).where("bookId = ?", bookId).executeSingle();
  }

  public int getProgress()
  {
    return this.progress;
  }

  public int getTotal()
  {
    return this.total;
  }

  public int getStatus()
  {
    return this.status;
  }

  /**
   * Changes only the field in memory; call save() to write it.
   */
  public void setStatus(int status)
  {
    this.status = status;
  }
}
