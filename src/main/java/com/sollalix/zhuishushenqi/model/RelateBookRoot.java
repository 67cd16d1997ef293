/*
 * Holds an ok flag and a list of BookSummary. books has a setter, so callers can replace the list
 * after parsing.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.List;

/**
 * The books related to a book.
 */
public class RelateBookRoot {

    private boolean ok;
    private List<BookSummary> books;

    public boolean isOk() {
        return ok;
    }

    public List<BookSummary> getBooks() {
        return books;
    }

    public void setBooks(List<BookSummary> books) {
        this.books = books;
    }
}
