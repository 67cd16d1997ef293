/*
 * Reply to a gender change: an ok flag plus the error code inherited from TokenCode.
 */
package com.sollalix.zhuishushenqi.model;

public class ChangeGenderRoot extends TokenCode {

    private boolean ok;

    public boolean isOk() {
        return ok;
    }
}
