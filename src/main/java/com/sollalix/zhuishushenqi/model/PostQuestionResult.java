/*
 * Adds only an ok flag to TokenCode, so the refusal reason arrives through the inherited code.
 */
package com.sollalix.zhuishushenqi.model;

/**
 * The answer to posting a book-help question or answer; code says why a post was refused.
 */
public class PostQuestionResult extends TokenCode {
    private boolean ok;

    public boolean isOk() {
        return ok;
    }
}
