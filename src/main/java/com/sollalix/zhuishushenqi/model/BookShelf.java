/*
 * One shelf tile holding at most one payload, chosen by type. Each payload constructor sets the
 * matching type, and getTitle reads the title from whichever field that type selects.
 */
package com.sollalix.zhuishushenqi.model;

import com.sollalix.zhuishushenqi.db.BookFile;
import com.sollalix.zhuishushenqi.db.BookReadRecord;

/**
 * One tile of the shelf: type 0 a book record, 1 the feed area, 2 a local TXT file, 3 the "+"
 * tile.
 */
public class BookShelf {

    private int type;
    private BookReadRecord bookRecord;
    private BookFeed bookFeed;
    private BookFile txt;

    /**
     * Leaves type 0 and every payload null; setType(3) is the only way to make the "+" tile.
     */
    public BookShelf() {
    }

    public BookShelf(BookReadRecord record) {
        this.type = 0;
        this.bookRecord = record;
    }

    public BookShelf(BookFeed feed) {
        this.type = 1;
        this.bookFeed = feed;
    }

    public BookShelf(BookFile txt) {
        this.type = 2;
        this.txt = txt;
    }

    public int getType() {
        return type;
    }

    /**
     * Changing type does not move or clear payloads, so getTitle then reads the field for the new
     * type, which may be null.
     */
    public void setType(int type) {
        this.type = type;
    }

    public BookReadRecord getBookRecord() {
        return bookRecord;
    }

    public BookFeed getBookFeed() {
        return bookFeed;
    }

    public BookFile getTxt() {
        return txt;
    }

    public String getTitle() {
        switch (type) {
            case 0:
                return bookRecord.getTitle();
            case 1:
                return bookFeed.getTitle();
            case 2:
                return txt.getName();
            // Type 3 and any other unknown value have no title and return null.
            default:
                return null;
        }
    }
}
