/*
 * Holds a reply's ok flag and one page of book summaries; the array is returned as stored and has
 * no setter.
 */
package com.sollalix.zhuishushenqi.model;

/**
 * One page of the books that carry a tag.
 */
public class BookTagRoot {

    private boolean ok;
    private BookSummary[] books;

    public boolean isOk() {
        return ok;
    }

    public BookSummary[] getBooks() {
        return books;
    }
}
