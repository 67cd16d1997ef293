/*
 * Holds one entry of a parsed table of contents: the chapter name, the content link and the sort
 * value, all read-only once parsed.
 */
package com.sollalix.zhuishushenqi.model.mixtoc;

/**
 * One chapter of an Easou table of contents.
 */
public class EsTocItem {

    private String chapter_name;
    private String curl;
    private int sort;

    public String getChapter_name() {
        return chapter_name;
    }

    public String getCurl() {
        return curl;
    }

    public int getSort() {
        return sort;
    }
}
