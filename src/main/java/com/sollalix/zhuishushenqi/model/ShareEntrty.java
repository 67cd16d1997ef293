/*
 * Holds the title, content, icon and link an H5 page sends for sharing; all are read-only, with no
 * setters, unlike ShareBean.
 */
package com.sollalix.zhuishushenqi.model;

/**
 * What an H5 page asks to share.
 */
public class ShareEntrty {

    private String title;
    private String content;
    private String icon;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }
}
