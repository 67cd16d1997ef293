/*
 * Wraps one mixed Toc together with the reply's ok flag; both are read-only.
 */
package com.sollalix.zhuishushenqi.model;

/**
 * The reply to a mixed table-of-contents request.
 */
public class MixTocRoot {

    private boolean ok;
    private Toc mixToc;

    public boolean isOk() {
        return ok;
    }

    public Toc getMixToc() {
        return mixToc;
    }
}
