/*
 * ActiveAndroid table with rows per book and day recording whether that day's click report was
 * sent. Callers look rows up by bookId alone or together with a day string, insert through create,
 * and clear a book's rows with deleteByBookId. setSendStatus changes only the field, so save()
 * must follow to persist it.
 */
package com.sollalix.zhuishushenqi.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * A book's click report for one day (yyyyMMdd) and whether the server took it.
 */
@Table(name = "BookClickRecord")
public class BookClickRecord extends Model
{
  @Column(name = "bookId")
  private String bookId;
  @Column(name = "today_time")
  public String today_time;
  @Column(name = "sendStatus")
  private boolean sendStatus;

  public BookClickRecord()
  {
  }

  public static List<BookClickRecord> getBookClickRecords(String bookId)
  {
    return new Select().from(BookClickRecord.class).where("bookId = ?", bookId).execute();
  }

  public static List<BookClickRecord> getBookClickRecords(String bookId, String day)
  {
    return new Select().from(BookClickRecord.class).where("bookId = ? AND today_time = ?", bookId, day).execute();
  }

  public static void deleteByBookId(String bookId)
  {
    new Delete().from(BookClickRecord.class).where("bookId = ?", bookId).execute();
  }

  /**
   * Always inserts a new row; calling it twice for the same book and day leaves two rows, and both
   * are returned by the two-argument lookup.
   */
  public static void create(String bookId, String day, boolean sent)
  {
    BookClickRecord record = new BookClickRecord();
    record.bookId = bookId;
    record.today_time = day;
    record.sendStatus = sent;
    record.save();
  }

  public boolean isSendStatus()
  {
    return this.sendStatus;
  }

  public void setSendStatus(boolean sendStatus)
  {
    this.sendStatus = sendStatus;
  }
}
