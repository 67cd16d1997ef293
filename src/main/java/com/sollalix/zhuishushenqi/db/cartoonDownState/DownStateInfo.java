/*
 * Carries one download-queue row between the code and storage: the book id that keys the row and
 * the queue itself as a single JSON string, both set and read through plain accessors.
 */
package com.sollalix.zhuishushenqi.db.cartoonDownState;

/**
 * One row of the DownStateInfo table: a book's download queue as JSON.
 */
public class DownStateInfo {

    private String bookId;
    private String jsonModel;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getJsonModel() {
        return jsonModel;
    }

    public void setJsonModel(String jsonModel) {
        this.jsonModel = jsonModel;
    }
}
