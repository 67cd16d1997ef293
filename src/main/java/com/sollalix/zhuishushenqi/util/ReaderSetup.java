/*
 * init must run after ReaderDefaults.bookId and bookTitle are set for the new book, because it
 * copies them at that moment. A null value leaves its key out.
 */
package com.sollalix.zhuishushenqi.util;

/**
 * Prepares the shared reader state for a newly opened book.
 */
public final class ReaderSetup {

    private ReaderSetup() {
    }

    /**
     * Forgets the source of the book read before (its host, source URL and Sogou md), so a new
     * loader does not fall back to them, and names the open book in the event parameters.
     */
    public static void init() {
        ReaderDefaults.host = null;
        ReaderDefaults.sourceUrl = null;
        ReaderDefaults.sogouMd = null;
        // Clearing first drops the parameters left by the previous book, so its keys are not sent
        // with the new book's events.
        ReaderDefaults.eventParams.clear();
        if (ReaderDefaults.bookId != null) {
            ReaderDefaults.eventParams.put("book_id", ReaderDefaults.bookId);
        }
        if (ReaderDefaults.bookTitle != null) {
            ReaderDefaults.eventParams.put("book_title", ReaderDefaults.bookTitle);
        }
    }
}
