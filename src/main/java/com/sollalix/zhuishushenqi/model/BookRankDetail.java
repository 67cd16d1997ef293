/*
 * A mutable book record for ranking lists, filled by parsing and adjustable through a setter on
 * every field. getFullCover derives a display URL from the stored cover through ApiService and
 * leaves the cover field untouched.
 */
package com.sollalix.zhuishushenqi.model;

import com.sollalix.zhuishushenqi.api.ApiService;

/**
 * A book as the ranking and recommendation lists show it.
 */
public class BookRankDetail {

    private String _id;
    private String title;
    private String author;
    private String cover;
    private String shortIntro;
    /**
     * A plain int parsed as given; it stays 0 when the JSON has no value for it.
     */
    private int latelyFollower;
    /**
     * Held as text here, whereas BookSummary holds the same name as a float, so copying between
     * the two needs a conversion.
     */
    private String retentionRatio;
    private String cat;
    private boolean allowMonthly;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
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

    /**
     * Computed on every call rather than cached, so it follows any later setCover.
     */
    public String getFullCover() {
        return ApiService.getFullImageUrl(cover);
    }

    public String getShortIntro() {
        return shortIntro;
    }

    public void setShortIntro(String shortIntro) {
        this.shortIntro = shortIntro;
    }

    public int getLatelyFollower() {
        return latelyFollower;
    }

    public void setLatelyFollower(int latelyFollower) {
        this.latelyFollower = latelyFollower;
    }

    public String getRetentionRatio() {
        return retentionRatio;
    }

    public void setRetentionRatio(String retentionRatio) {
        this.retentionRatio = retentionRatio;
    }

    public String getCat() {
        return cat;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public boolean isAllowMonthly() {
        return allowMonthly;
    }

    public void setAllowMonthly(boolean allowMonthly) {
        this.allowMonthly = allowMonthly;
    }
}
