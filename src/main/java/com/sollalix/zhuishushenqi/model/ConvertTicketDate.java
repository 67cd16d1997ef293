/*
 * Reply to redeeming a code: an ok flag, an err string, a nested CodeInfo with info text, and the
 * code inherited from TokenCode.
 */
package com.sollalix.zhuishushenqi.model;

/**
 * The reply to a redeem-code request.
 */
public class ConvertTicketDate extends TokenCode {

    private boolean ok;
    private String err;
    private CodeInfo codeInfo;

    public boolean isOk() {
        return ok;
    }

    public String getErr() {
        return err;
    }

    public CodeInfo getCodeInfo() {
        return codeInfo;
    }

    /**
     * Wraps only the info text that comes back with a redeemed code.
     */
    public static class CodeInfo {
        private String info;

        public String getInfo() {
            return info;
        }
    }
}
