/*
 * Holds an ok flag, the list of BookSummary entries found, and the total count.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.List;

/**
 * A book search's reply: the books found and their total.
 */
public class SearchResultRoot {

    private boolean ok;
    private List<BookSummary> books;
    private int total;

    public boolean isOk() {
        return ok;
    }

    public List<BookSummary> getBooks() {
        return books;
    }

    /**
     * Lets callers replace books; total is not updated along with it, so the two can disagree.
     */
    public void setBooks(List<BookSummary> books) {
        this.books = books;
    }

    public int getTotal() {
        return total;
    }
}
