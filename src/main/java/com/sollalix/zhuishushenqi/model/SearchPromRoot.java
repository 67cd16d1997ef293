/*
 * Holds an ok flag and one BookSummary in prom rather than a list.
 */
package com.sollalix.zhuishushenqi.model;

/**
 * The book promoted for a search keyword, or none.
 */
public class SearchPromRoot {

    private boolean ok;
    private BookSummary prom;

    public boolean isOk() {
        return ok;
    }

    public BookSummary getProm() {
        return prom;
    }
}
