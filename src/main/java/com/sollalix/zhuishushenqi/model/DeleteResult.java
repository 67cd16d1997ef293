/*
 * Adds an ok flag on top of TokenCode's error code for the delete reply.
 */
package com.sollalix.zhuishushenqi.model;

/**
 * The answer to deleting or cancelling an unpaid order.
 */
public class DeleteResult extends TokenCode {

    private boolean ok;

    public boolean isOk() {
        return ok;
    }
}
