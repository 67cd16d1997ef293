/*
 * Holds only the ok flag of the clear reply; it has no setter and no error code.
 */
package com.sollalix.zhuishushenqi.model;

/**
 * The reply to clearing the device's record on the server.
 */
public class ClearResult {

    private boolean ok;

    public boolean isOk() {
        return ok;
    }
}
