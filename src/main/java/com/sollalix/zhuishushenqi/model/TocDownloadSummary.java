/*
 * A plain summary of downloaded chapters for one source. It is set through the three-argument
 * constructor and read-only after that.
 */
package com.sollalix.zhuishushenqi.model;

/**
 * A source whose chapters were downloaded: its toc id, host name and the number of chapters.
 */
public class TocDownloadSummary {

    private String tocId;
    private String hostName;
    private int count;

    /**
     * The no-argument constructor leaves tocId and hostName null and count 0.
     */
    public TocDownloadSummary() {
    }

    public TocDownloadSummary(String tocId, String hostName, int count) {
        this.tocId = tocId;
        this.hostName = hostName;
        this.count = count;
    }

    public String getTocId() {
        return tocId;
    }

    public String getHostName() {
        return hostName;
    }

    public int getCount() {
        return count;
    }
}
