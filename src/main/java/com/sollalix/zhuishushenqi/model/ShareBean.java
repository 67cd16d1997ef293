/*
 * A plain mutable holder for a share's title, description, link and picture, each with a getter
 * and setter. Nothing is checked or derived.
 */
package com.sollalix.zhuishushenqi.model;

public class ShareBean {

    private String title;
    private String description;
    private String link;
    private String picture;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
