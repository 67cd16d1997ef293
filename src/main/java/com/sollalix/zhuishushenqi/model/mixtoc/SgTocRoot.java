/*
 * Holds the parsed chapter list together with the book's md value; Book is nested because only
 * that one field of the book is read.
 */
package com.sollalix.zhuishushenqi.model.mixtoc;

/**
 * A Sogou table of contents; book.md is sent back with every chapter request.
 */
public class SgTocRoot {

    private SgTocChapter[] chapter;
    private Book book;

    public SgTocChapter[] getChapter() {
        return chapter;
    }

    public Book getBook() {
        return book;
    }

    public static class Book {

        private String md;

        public String getMd() {
            return md;
        }
    }
}
