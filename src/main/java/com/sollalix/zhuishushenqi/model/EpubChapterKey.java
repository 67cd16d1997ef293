/*
 * Pairs an ok flag with a list of FreeKey entries, each a key plus its chapter order.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.List;

/**
 * The keys of an epub book's free chapters, by chapter order.
 */
public class EpubChapterKey {

    private boolean ok;
    private List<FreeKey> data;

    public boolean isOk() {
        return ok;
    }

    public List<FreeKey> getData() {
        return data;
    }
}
