/*
 * Keeps one reading position per book in the CloudReadRecords table through ActiveAndroid. Each
 * row holds the table-of-contents id and name, the read title, a chapter order, a word offset and
 * an update-time string. create builds and inserts a row, get loads the row for a book id, and
 * deleteByBookId removes it. The setters change only the in-memory object until save is called.
 */
package com.sollalix.zhuishushenqi.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

@Table(name = "CloudReadRecords")
public class CloudReadRecord extends Model {
    /**
     * The unique constraint allows one row per book, so create for a book that already has a row
     * conflicts with that row instead of replacing it; deleteByBookId clears the old row.
     */
    @Column(name = "bookId", unique = true)
    private String bookId;
    @Column(name = "readTitle")
    private String readTitle;
    @Column(name = "tocId")
    private String tocId;
    @Column(name = "tocName")
    private String tocName;
    @Column(name = "upDateTime")
    private String upDateTime;
    /**
     * A new object starts with bookOrder -1 and wordIndex 0, but create always overwrites both
     * with its arguments.
     */
    @Column(name = "bookOrder")
    private int bookOrder = -1;
    @Column(name = "wordIndex")
    private int wordIndex = 0;

    /**
     * Always inserts a fresh object and never updates an existing row; every argument is stored as
     * given, nulls included.
     */
    public static void create(String bookId, String tocId, String tocName, String readTitle, int bookOrder, int wordindex, String updateTime) {
        CloudReadRecord record = new CloudReadRecord();
        record.bookId = bookId;
        record.tocId = tocId;
        record.tocName = tocName;
        record.readTitle = readTitle;
        record.bookOrder = bookOrder;
        record.wordIndex = wordindex;
        record.upDateTime = updateTime;
        record.save();
    }

    public static void deleteByBookId(String bookId) {
        new Delete().from(CloudReadRecord.class).where("bookId = ?", bookId).execute();
    }

    /**
     * A null id returns null without a query, and any exception from the query also becomes null,
     * so callers see the same result for a missing row and a failed lookup.
     */
    public static CloudReadRecord get(String bookId) {
        if (bookId == null) {
            return null;
        }
        try {
            return new Select().from(CloudReadRecord.class).where("bookId = ?", bookId).executeSingle();
        } catch (Exception e) {
            return null;
        }
    }

    public String getBookId() {
        return bookId;
    }

    public int getBookOrder() {
        return bookOrder;
    }

    public String getReadTitle() {
        return readTitle;
    }

    public String getTocId() {
        return tocId;
    }

    public String getTocName() {
        return tocName;
    }

    public String getUpDateTime() {
        return upDateTime;
    }

    public int getWordIndex() {
        return wordIndex;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookOrder(int bookOrder) {
        this.bookOrder = bookOrder;
    }

    public void setReadTitle(String readTitle) {
        this.readTitle = readTitle;
    }

    public void setTocId(String tocId) {
        this.tocId = tocId;
    }

    public void setTocName(String tocName) {
        this.tocName = tocName;
    }

    public void setUpDateTime(String upDateTime) {
        this.upDateTime = upDateTime;
    }

    public void setWordIndex(int wordIndex) {
        this.wordIndex = wordIndex;
    }
}
