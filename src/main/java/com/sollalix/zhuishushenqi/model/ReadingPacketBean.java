/*
 * Carries only the ok flag and has no error code field.
 */
package com.sollalix.zhuishushenqi.model;

/**
 * The reply to a reading-reward check: ok when a reward is due.
 */
public class ReadingPacketBean {

    private boolean ok;

    public boolean isOk() {
        return ok;
    }
}
