/*
 * Wraps the array of parsed entries, exposed only through getResult.
 */
package com.sollalix.zhuishushenqi.model.mixtoc;

/**
 * A Leidian table of contents.
 */
public class LdTocRoot {

    private LdTocResult[] result;

    public LdTocResult[] getResult() {
        return result;
    }
}
