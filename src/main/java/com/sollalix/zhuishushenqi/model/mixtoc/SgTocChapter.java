/*
 * One parsed table-of-contents entry, pairing a chapter name with its url.
 */
package com.sollalix.zhuishushenqi.model.mixtoc;

/**
 * One chapter of a Sogou table of contents.
 */
public class SgTocChapter {

    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
