/*
 * Holds one source's _id, host, update Date and last chapter title, all read-only.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.Date;

/**
 * One source (table of contents) of a book: its host, last update and latest chapter title.
 */
public class TocSummary {

    private String _id;
    private String host;
    private Date updated;
    private String lastChapter;

    public String get_id() {
        return _id;
    }

    public String getHost() {
        return host;
    }

    public Date getUpdated() {
        return updated;
    }

    public String getLastChapter() {
        return lastChapter;
    }
}
