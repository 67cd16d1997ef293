/*
 * Holds a versioned list of BookCityBean pages with an ok flag, exposed through plain getters and
 * setters.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.List;

public class BookCityPageBean {

    private String version;
    private boolean ok;
    /**
     * Null until set; no empty-list default is given.
     */
    private List<BookCityBean> pages;

    public List<BookCityBean> getPages() {
        return pages;
    }

    public String getVersion() {
        return version;
    }

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public void setPages(List<BookCityBean> pages) {
        this.pages = pages;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
