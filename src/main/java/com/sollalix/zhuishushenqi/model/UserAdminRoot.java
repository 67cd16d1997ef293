/*
 * A reply that reports success and the block-manager list, on top of whatever TokenCode carries.
 */
package com.sollalix.zhuishushenqi.model;

public class UserAdminRoot extends TokenCode {

    private boolean ok;
    private String[] blockManager;

    public boolean isOk() {
        return ok;
    }

    public String[] getBlockManager() {
        return blockManager;
    }
}
