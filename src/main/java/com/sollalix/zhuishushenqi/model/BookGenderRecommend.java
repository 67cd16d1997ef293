/*
 * Holds a recommendation result: an ok flag and an array of RecommendBook entries. Each entry is a
 * plain data holder with getters and setters and no logic, so values come back exactly as they
 * were stored.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.Date;

public class BookGenderRecommend {

    /**
     * A plain array, null until set, so callers must check for null before reading its length.
     */
    private RecommendBook[] books;
    private boolean ok;
    /**
     * Returns the array itself, so changes the caller makes to it show up in this object.
     */
    public RecommendBook[] getBooks() {
        return books;
    }
    public boolean isOk() {
        return ok;
    }
    /**
     * Stores the given array without copying it.
     */
    public void setBooks(RecommendBook[] books) {
        this.books = books;
    }
    public void setOk(boolean ok) {
        this.ok = ok;
    }

    /**
     * 推荐书籍的详细信息
     */
    public class RecommendBook {
        /**
         * RecommendBook is an inner class, not a static one, so building one in Java code needs an
         * enclosing BookGenderRecommend instance, as in outer.new RecommendBook().
         */
        private String _id;
        private String author;
        /**
         * Integer fields such as buytype, chaptersCount and sizetype default to 0 when never set.
         */
        private int buytype;
        private int chaptersCount;
        private String contentType;
        private String cover;
        /**
         * Booleans such as hasCp default to false when never set.
         */
        private boolean hasCp;
        private String lastChapter;
        private int latelyFollower;
        private String majorCate;
        /**
         * A double, unlike the int counts around it.
         */
        private double retentionRatio;
        private String shortIntro;

        private int sizetype;

        private String title;

        /**
         * Held as java.util.Date rather than text, so whatever fills it must turn the incoming
         * value into a Date. getUpdated hands out this same mutable object, so changing the
         * returned Date changes this entry.
         */
        private Date updated;
        private boolean allowMonthly;
        private boolean allowVoucher;
        private boolean advertRead;
        /**
         * Four flags kept under their names as written, _le, _ss, _mm and _gg; each defaults to
         * false.
         */
        private boolean _le;
        private boolean _ss;
        private boolean _mm;
        private boolean _gg;

        public String getAuthor() {
            return author;
        }

        public int getBuytype() {
            return buytype;
        }

        public int getChaptersCount() {
            return chaptersCount;
        }

        public String getContentType() {
            return contentType;
        }

        public String getCover() {
            return cover;
        }

        public String getLastChapter() {
            return lastChapter;
        }

        public int getLatelyFollower() {
            return latelyFollower;
        }

        public String getMajorCate() {
            return majorCate;
        }

        public double getRetentionRatio() {
            return retentionRatio;
        }

        public String getShortIntro() {
            return shortIntro;
        }

        public int getSizetype() {
            return sizetype;
        }

        public String getTitle() {
            return title;
        }

        public Date getUpdated() {
            return updated;
        }

        public String get_id() {
            return _id;
        }

        public boolean isAdvertRead() {
            return advertRead;
        }

        public boolean isAllowMonthly() {
            return allowMonthly;
        }

        public boolean isAllowVoucher() {
            return allowVoucher;
        }

        public boolean isHasCp() {
            return hasCp;
        }

        /**
         * The accessor names keep the field's leading underscore, as in is_gg and set_gg.
         */
        public boolean is_gg() {
            return _gg;
        }

        public boolean is_le() {
            return _le;
        }

        public boolean is_mm() {
            return _mm;
        }

        public boolean is_ss() {
            return _ss;
        }

        public void setAdvertRead(boolean advertRead) {
            this.advertRead = advertRead;
        }

        public void setAllowMonthly(boolean allowMonthly) {
            this.allowMonthly = allowMonthly;
        }

        public void setAllowVoucher(boolean allowVoucher) {
            this.allowVoucher = allowVoucher;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setBuytype(int buytype) {
            this.buytype = buytype;
        }

        public void setChaptersCount(int chaptersCount) {
            this.chaptersCount = chaptersCount;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setHasCp(boolean hasCp) {
            this.hasCp = hasCp;
        }

        public void setLastChapter(String lastChapter) {
            this.lastChapter = lastChapter;
        }

        public void setLatelyFollower(int latelyFollower) {
            this.latelyFollower = latelyFollower;
        }

        public void setMajorCate(String majorCate) {
            this.majorCate = majorCate;
        }

        public void setRetentionRatio(double retentionRatio) {
            this.retentionRatio = retentionRatio;
        }

        public void setShortIntro(String shortIntro) {
            this.shortIntro = shortIntro;
        }

        public void setSizetype(int sizetype) {
            this.sizetype = sizetype;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUpdated(Date updated) {
            this.updated = updated;
        }

        public void set_gg(boolean _gg) {
            this._gg = _gg;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public void set_le(boolean _le) {
            this._le = _le;
        }

        public void set_mm(boolean _mm) {
            this._mm = _mm;
        }

        public void set_ss(boolean _ss) {
            this._ss = _ss;
        }
    }
}
