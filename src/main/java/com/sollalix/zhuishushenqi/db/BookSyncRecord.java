/*
 * ActiveAndroid table keeping one pending shelf change per user and book. updateOrCreate
 * overwrites the type on an existing user-and-book pair, so only the latest change survives. find
 * lists one user's rows of a given type, while get matches bookId alone and returns the first row
 * across all users.
 */
package com.sollalix.zhuishushenqi.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * The last shelf change of a book that the cloud has to learn of, per user.
 */
@Table(name = "BookSyncRecord")
public class BookSyncRecord extends Model
{
  public enum BookModifyType
  {
    SHELF_ADD, SHELF_REMOVE, FEED_ADD, FEED_REMOVE, SYNC_SUCCESS
  }

  @Column(name = "userId")
  private String userId;
  @Column(name = "bookId")
  private String bookId;
  @Column(name = "type")
  private int type;

  public BookSyncRecord()
  {
  }

  /**
   * Types are stored as enum ordinals, so reordering or inserting constants changes the meaning of
   * rows already saved; e.g. SHELF_REMOVE is 1 and SYNC_SUCCESS is 4.
   */
  public static int getTypeId(BookModifyType modifyType)
  {
    return modifyType.ordinal();
  }

  public static BookSyncRecord get(String bookId)
  {
    return new Select().from(BookSyncRecord.class).where("bookId = ?", bookId).executeSingle();
  }

  public static List<BookSyncRecord> find(String userId, int typeId)
  {
    return new Select().from(BookSyncRecord.class).where("userId = ? AND type = ?", userId, typeId).execute();
  }

  public static void updateOrCreate(String userId, String bookId, int typeId)
  {
    BookSyncRecord record = new Select().from(BookSyncRecord.class).where("userId = ? AND bookId = ?", userId, bookId)
        .executeSingle();
    if (record == null)
    {
      record = new BookSyncRecord();
      record.userId = userId;
      record.bookId = bookId;
    }
    record.type = typeId;
    record.save();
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
