/*
 * Adds only an ok flag on top of TokenCode, and the flag is read-only.
 */
package com.sollalix.zhuishushenqi.model;

/**
 * The answer to following or unfollowing a book-help question.
 */
public class AttentionResult extends TokenCode {
    private boolean ok;

    public boolean isOk() {
        return ok;
    }
}
