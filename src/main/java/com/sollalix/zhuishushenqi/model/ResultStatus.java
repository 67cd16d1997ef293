/*
 * An ok flag plus the error code inherited from TokenCode.
 */
package com.sollalix.zhuishushenqi.model;

/**
 * A reply that only says whether the change was made.
 */
public class ResultStatus extends TokenCode {

    private boolean ok;

    public boolean isOk() {
        return ok;
    }
}
