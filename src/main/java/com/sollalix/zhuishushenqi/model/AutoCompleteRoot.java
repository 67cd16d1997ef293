/*
 * A read-only response whose ok flag and keyword list stay false and null when the JSON lacks
 * them.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.List;

/**
 * Keywords that complete what the user has typed.
 */
public class AutoCompleteRoot {

    private boolean ok;
    private List<String> keywords;

    public boolean isOk() {
        return ok;
    }

    public List<String> getKeywords() {
        return keywords;
    }
}
