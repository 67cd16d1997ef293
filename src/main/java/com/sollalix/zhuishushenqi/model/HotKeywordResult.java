/*
 * Holds an ok flag and a list of Word entries, each pairing a book name with its book id.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.List;

/**
 * The hot search words that each name a book.
 */
public class HotKeywordResult {
    private boolean ok;
    private List<Word> newHotWords;

    public boolean isOk() {
        return ok;
    }

    public List<Word> getNewHotWords() {
        return newHotWords;
    }

    /**
     * Gives the bookName and bookId of one book, neither of which has a setter.
     */
    public static class Word {
        private String bookName;
        private String bookId;

        public String getBookName() {
            return bookName;
        }

        public String getBookId() {
            return bookId;
        }
    }
}
