/*
 * Holds one chapter key and the chapter order it belongs to; both are read-only.
 */
package com.sollalix.zhuishushenqi.model;

/**
 * One free chapter's key (see EpubChapterKey).
 */
public class FreeKey {

    private String key;
    private int order;

    public String getKey() {
        return key;
    }

    public int getOrder() {
        return order;
    }
}
