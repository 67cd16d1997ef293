/*
 * Holds the array of parsed entries, read only through its getter.
 */
package com.sollalix.zhuishushenqi.model.mixtoc;

/**
 * An Easou table of contents.
 */
public class EsTocRoot {

    private EsTocItem[] items;

    public EsTocItem[] getItems() {
        return items;
    }
}
