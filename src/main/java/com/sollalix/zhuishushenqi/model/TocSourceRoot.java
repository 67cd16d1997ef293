package com.sollalix.zhuishushenqi.model;

import java.util.List;

/**
 * The sources (tables of contents) a book can be read from.
 */
public class TocSourceRoot {

    private boolean ok;
    private List<TocSummary> sources;

    public boolean isOk() {
        return ok;
    }

    public List<TocSummary> getSources() {
        return sources;
    }
}
