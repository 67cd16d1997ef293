/*
 * Holds the server's answer to a reading-record upload. There are no setters, so both fields come
 * only from the parsed reply.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.Date;

/**
 * The reply to a reading-record upload: ok and the time the server keeps for the record.
 */
public class UpReadRecord {

    private boolean ok;
    private Date recordUpdated;

    public boolean isOk() {
        return ok;
    }

    public Date getRecordUpdated() {
        return recordUpdated;
    }
}
