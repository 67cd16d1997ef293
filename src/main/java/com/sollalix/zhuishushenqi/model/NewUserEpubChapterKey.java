/*
 * Holds an ok flag and a list of chapter entries. Each entry pairs an id, an order position, a key
 * string, a currency amount and a VIP flag, and the class only stores what its setters are given.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.List;

public class NewUserEpubChapterKey {

    private boolean ok;
    private List<ChaptersBean> chapters;

    public List<ChaptersBean> getChapters() {
        return chapters;
    }

    public boolean isOk() {
        return ok;
    }

    public void setChapters(List<ChaptersBean> chapters) {
        this.chapters = chapters;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    /**
     * These fields are independent: order is a bare int, and nothing sorts the chapters list by it
     * or checks for duplicates.
     */
    public static class ChaptersBean {

        private int currency;
        private String key;
        private int order;
        private boolean isVip;
        private String _id;

        public int getCurrency() {
            return currency;
        }

        public String getKey() {
            return key;
        }

        public int getOrder() {
            return order;
        }

        public String get_id() {
            return _id;
        }

        /**
         * The name isIsVip makes JavaBeans see the property as isVip.
         */
        public boolean isIsVip() {
            return isVip;
        }

        public void setCurrency(int currency) {
            this.currency = currency;
        }

        public void setIsVip(boolean isVip) {
            this.isVip = isVip;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public void set_id(String _id) {
            this._id = _id;
        }
    }
}
