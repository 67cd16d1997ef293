/*
 * Stores the download progress of each book in the DownloadStatusRecord table: page totals,
 * current download and chapter counters, a status code and a cumulative size. get loads the row
 * for a book, and the static update methods change chosen columns on that loaded object and save
 * it. create inserts a new row copied from another instance. Every save writes all columns, so a
 * later save of a stale copy overwrites changes made through another copy.
 */
package com.sollalix.zhuishushenqi.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

@Table(name = "DownloadStatusRecord")
public class DownloadStatusRecord extends Model {
    /**
     * book_id is not declared unique, so several rows can exist for one book.
     */
    @Column(name = "book_id")
    private String book_id;
    @Column(name = "totalDownPageCnt")
    public int totalDownPageCnt;
    @Column(name = "totalChapterPage")
    public int totalChapterPage;
    @Column(name = "curDownloadCnt")
    public int curDownloadCnt;
    @Column(name = "curChapterIdx")
    public int curChapterIdx;
    @Column(name = "curChapterCounter")
    public int curChapterCounter;
    @Column(name = "currentDownloadStatus")
    public int currentDownloadStatus;
    /**
     * This is the only long column, so it can hold sizes above 2147483647.
     */
    @Column(name = "curAllFileDownSize")
    public long curAllFileDownSize;

    public DownloadStatusRecord() {
    }

    public DownloadStatusRecord(String bookId, int totalDownPageCnt, int totalChapterPage, int curDownloadCnt, int curChapterIdx, int curChapterCntr, int currentDownloadStatus, long curAllFileDownSize) {
        this.book_id = bookId;
        this.totalDownPageCnt = totalDownPageCnt;
        this.totalChapterPage = totalChapterPage;
        this.curDownloadCnt = curDownloadCnt;
        this.curChapterIdx = curChapterIdx;
        this.curChapterCounter = curChapterCntr;
        this.currentDownloadStatus = currentDownloadStatus;
        this.curAllFileDownSize = curAllFileDownSize;
    }

    /**
     * Copies all eight columns into a new object and saves that one, so status itself stays
     * unsaved. Each call inserts a new row, even when the book already has one, and status must
     * not be null.
     */
    public static void create(DownloadStatusRecord status) {
        DownloadStatusRecord record = new DownloadStatusRecord();
        record.book_id = status.getBook_id();
        record.curAllFileDownSize = status.getCurAllFileDownSize();
        record.totalDownPageCnt = status.getTotalDownPageCnt();
        record.totalChapterPage = status.getTotalChapterPage();
        record.curDownloadCnt = status.getCurDownloadCnt();
        record.curChapterIdx = status.getCurChapterIdx();
        record.curChapterCounter = status.getCurChapterCounter();
        record.currentDownloadStatus = status.getCurrentDownloadStatus();
        record.save();
    }

    /**
     * Returns null when no row matches. If create ran more than once for the book, only one of its
     * rows comes back, with no ordering to decide which.
     */
    public static DownloadStatusRecord get(String bookId) {
        return new Select().from(DownloadStatusRecord.class).where("book_id = ?", bookId).executeSingle();
    }

    /**
     * Each update method does nothing for a null status. Otherwise save updates the existing row
     * if status came from get or an earlier save, and inserts a new row if it was never saved.
     */
    public static void updateCurAllFileDownSize(DownloadStatusRecord status, long curAllFileDownSize) {
        if (status != null) {
            status.curAllFileDownSize = curAllFileDownSize;
            status.save();
        }
    }

    public static void updateCurDownloadCnt(DownloadStatusRecord status, int curDownloadCnt) {
        if (status != null) {
            status.curDownloadCnt = curDownloadCnt;
            status.save();
        }
    }

    public static void updateCurrentStatus(DownloadStatusRecord status, int currentDownloadStatus) {
        if (status != null) {
            status.currentDownloadStatus = currentDownloadStatus;
            status.save();
        }
    }

    /**
     * Writes five counters in a single save; currentDownloadStatus and curAllFileDownSize keep
     * their in-memory values. Example: (20, 10, 4, 2, 0) yields totalDownPageCnt 20,
     * totalChapterPage 10, curDownloadCnt 4, curChapterIdx 2, curChapterCounter 0.
     */
    public static void updateDownloadStatus(DownloadStatusRecord status, int totalDownPageCnt, int totalChapterPage, int curDownloadCnt, int curChapterIdx, int curChapterCnt) {
        if (status != null) {
            status.totalDownPageCnt = totalDownPageCnt;
            status.totalChapterPage = totalChapterPage;
            status.curDownloadCnt = curDownloadCnt;
            status.curChapterIdx = curChapterIdx;
            status.curChapterCounter = curChapterCnt;
            status.save();
        }
    }

    /**
     * Changes only the two totals and the size, in one save; the chapter counters and the status
     * code stay as they are.
     */
    public static void updatePictureDownloadSize(DownloadStatusRecord status, int totalDownPageCnt, int totalChapterPage, long curAllFileDownSize) {
        if (status != null) {
            status.totalDownPageCnt = totalDownPageCnt;
            status.totalChapterPage = totalChapterPage;
            status.curAllFileDownSize = curAllFileDownSize;
            status.save();
        }
    }

    /**
     * Each single-field update saves once per call, so calling several in a row writes the row
     * several times.
     */
    public static void updateTotalChapterPage(DownloadStatusRecord status, int totalChapterPage) {
        if (status != null) {
            status.totalChapterPage = totalChapterPage;
            status.save();
        }
    }

    public static void updateTotalDownPageCnt(DownloadStatusRecord status, int totalDownPageCnt) {
        if (status != null) {
            status.totalDownPageCnt = totalDownPageCnt;
            status.save();
        }
    }

    public String getBook_id() {
        return this.book_id;
    }

    public long getCurAllFileDownSize() {
        return this.curAllFileDownSize;
    }

    public int getCurChapterCounter() {
        return this.curChapterCounter;
    }

    public int getCurChapterIdx() {
        return this.curChapterIdx;
    }

    public int getCurDownloadCnt() {
        return this.curDownloadCnt;
    }

    public int getCurrentDownloadStatus() {
        return this.currentDownloadStatus;
    }

    public int getTotalChapterPage() {
        return this.totalChapterPage;
    }

    public int getTotalDownPageCnt() {
        return this.totalDownPageCnt;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public void setCurAllFileDownSize(long curAllFileDownSize) {
        this.curAllFileDownSize = curAllFileDownSize;
    }

    public void setCurChapterCounter(int curChapterCounter) {
        this.curChapterCounter = curChapterCounter;
    }

    public void setCurChapterIdx(int curChapterIdx) {
        this.curChapterIdx = curChapterIdx;
    }

    public void setCurDownloadCnt(int curDownloadCnt) {
        this.curDownloadCnt = curDownloadCnt;
    }

    public void setCurrentDownloadStatus(int currentDownloadStatus) {
        this.currentDownloadStatus = currentDownloadStatus;
    }

    public void setTotalChapterPage(int totalChapterPage) {
        this.totalChapterPage = totalChapterPage;
    }

    public void setTotalDownPageCnt(int totalDownPageCnt) {
        this.totalDownPageCnt = totalDownPageCnt;
    }
}
