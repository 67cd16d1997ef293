/*
 * Mostly parsed and read as is; only _id, title and the local id have setters, so code can build,
 * rename and number a channel. There are two ids: _id is the server's string, while id is a local
 * int that stays 0 until setId is called.
 */
package com.sollalix.zhuishushenqi.model;

/**
 * One book-city channel: a tab with its H5 page.
 */
public class BookCityBean {

    private String _id;
    private String title;
    private String gender;
    private int order;
    private String url;
    /**
     * Parsed from the response and read-only here; no setter changes it.
     */
    private boolean canEdit;
    /** A local position, used by the channel tips; not sent by the server. */
    private int id;

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getGender() {
        return gender;
    }

    public int getOrder() {
        return order;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
