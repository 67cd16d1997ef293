/*
 * Book data that Gson fills and Java serialization can carry; the fixed serialVersionUID keeps
 * stored forms readable. Most fields are read-only, but id, title, author, cover, content type,
 * the monthly flag and the update time have setters. selected is a UI mark only: as a transient
 * field, both Java serialization and Gson skip it, so it is false after either.
 */
package com.sollalix.zhuishushenqi.model;

import com.google.gson.annotations.SerializedName;
import com.sollalix.zhuishushenqi.api.ApiService;

import java.io.Serializable;
import java.util.Date;

/**
 * A book as lists and search results give it; the id is "_id" in JSON.
 */
public class BookSummary implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The JSON key is "_id" while the Java name is id, so getId and setId address the server's id.
     */
    @SerializedName("_id")
    private String id;
    private String title;
    private String author;
    private String cover;
    private String shortIntro;
    private int latelyFollower;
    /**
     * A float here, whereas BookRankDetail keeps a field of the same name as a String.
     */
    private float retentionRatio;
    private String promLink;
    private String contentType;
    /**
     * Protected, unlike the other fields, so subclasses can read or set it directly.
     */
    protected boolean allowMonthly;
    private HighLight highlight;
    private String aliases;
    /**
     * getTags returns this same array instance, so a caller's changes to its elements show up in
     * this summary.
     */
    private String[] tags;
    private String cat;
    /**
     * Null when the JSON has no updated value or setUpdated(null) is called.
     */
    private Date updated;
    private transient boolean selected;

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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getFullCover() {
        return ApiService.getFullImageUrl(cover);
    }

    /**
     * Returns exactly what getFullCover returns; no separate large URL is derived.
     */
    public String getFullCoverLarge() {
        return getFullCover();
    }

    public String getShortIntro() {
        return shortIntro;
    }

    public int getLatelyFollower() {
        return latelyFollower;
    }

    public float getRetentionRatio() {
        return retentionRatio;
    }

    public String getPromLink() {
        return promLink;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public boolean isAllowMonthly() {
        return allowMonthly;
    }

    public void setAllowMonthly(boolean allowMonthly) {
        this.allowMonthly = allowMonthly;
    }

    public HighLight getHighlight() {
        return highlight;
    }

    public String getAliases() {
        return aliases;
    }

    public String[] getTags() {
        return tags;
    }

    public String getCat() {
        return cat;
    }

    public Date getUpdated() {
        return updated;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
