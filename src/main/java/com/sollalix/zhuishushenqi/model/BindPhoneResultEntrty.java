/*
 * Only the ok flag is declared here; any failure code named above comes through TokenCode.
 */
package com.sollalix.zhuishushenqi.model;

/**
 * The answer to a phone-binding request or check: ok, or a code such as INVALID_CODE,
 * MOBILE_ONLY, MOBILE_HAD_BIND, USER_ALREADY_BIND or BOTH_BIND.
 */
public class BindPhoneResultEntrty extends TokenCode {

    private boolean ok;

    public boolean isOk() {
        return ok;
    }
}
