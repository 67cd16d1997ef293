/*
 * Wraps one Chapter together with the reply's ok flag and an int status code; all three fields are
 * read-only.
 */
package com.sollalix.zhuishushenqi.model;

/**
 * The reply to a chapter request: ok, a status code and the chapter.
 */
public class ChapterRoot {

    private boolean ok;
    private int status;
    private Chapter chapter;

    public boolean isOk() {
        return ok;
    }

    public int getStatus() {
        return status;
    }

    public Chapter getChapter() {
        return chapter;
    }
}
