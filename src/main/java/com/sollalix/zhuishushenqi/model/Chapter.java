/*
 * A serializable chapter record with a getter and setter for each field. The plain text sits in
 * body, while a VIP chapter's encrypted text is stored in cpContent and read through getContent.
 * The id, title and link name the chapter, and the isVip flag marks the encrypted case.
 */
package com.sollalix.zhuishushenqi.model;

import java.io.Serializable;

/**
 * A chapter as the server gives it: the plain body, and for a VIP chapter its content encrypted
 * with the chapter's key.
 */
public class Chapter implements Serializable {

    /**
     * A fixed value, so serialized chapters stay readable as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String body;
    /**
     * Written by setCpContent but read by getContent, so the getter and the field do not share a
     * name.
     */
    private String cpContent;
    private boolean isVip;
    private String link;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /** The encrypted content of a VIP chapter. */
    public String getContent() {
        return cpContent;
    }

    public void setCpContent(String cpContent) {
        this.cpContent = cpContent;
    }

    public boolean isVip() {
        return isVip;
    }

    /**
     * Named setIsVip to match the isVip field, while the getter is isVip.
     */
    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
