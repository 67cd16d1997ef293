/*
 * Adds an ok flag on top of TokenCode's error code.
 */
package com.sollalix.zhuishushenqi.model;

/**
 * The answer to upvoting a book-help answer.
 */
public class PriseAnswerResult extends TokenCode {
    private boolean ok;

    public boolean isOk() {
        return ok;
    }
}
