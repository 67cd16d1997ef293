/*
 * A serializable table-of-contents entry with title, link and order, plus VIP, currency and
 * readability flags. Only title, link, leidianTk and easouIndex have setters. The rest are
 * read-only, so their values come only from the parsed reply.
 */
package com.sollalix.zhuishushenqi.model;

import java.io.Serializable;

/**
 * One chapter entry of a table of contents.
 */
public class ChapterLink implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String link;
    private int order;
    private boolean isVip;
    private int currency;
    /**
     * Spelled unreadble, and its getter getUnreadble keeps the same spelling, so search for that
     * form when tracing it.
     */
    private boolean unreadble;
    private String leidianTk;
    private int easouIndex;
    /**
     * id has only a getter, unlike title and link, which can be rewritten.
     */
    private String id;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getOrder() {
        return order;
    }

    public boolean isVip() {
        return isVip;
    }

    public int getCurrency() {
        return currency;
    }

    /**
     * Returns the unreadble flag through a get-style name rather than an is-style name, unlike
     * isVip.
     */
    public boolean getUnreadble() {
        return unreadble;
    }

    public String getLeidianTk() {
        return leidianTk;
    }

    public void setLeidianTk(String leidianTk) {
        this.leidianTk = leidianTk;
    }

    public int getEasouIndex() {
        return easouIndex;
    }

    public void setEasouIndex(int easouIndex) {
        this.easouIndex = easouIndex;
    }
}
