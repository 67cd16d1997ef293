/*
 * One parsed table-of-contents entry: a chapter title and the src link that goes with it.
 */
package com.sollalix.zhuishushenqi.model.mixtoc;

/**
 * One chapter of a Leidian table of contents.
 */
public class LdTocResult {

    private String title;
    private String src;

    public String getTitle() {
        return title;
    }

    public String getSrc() {
        return src;
    }
}
