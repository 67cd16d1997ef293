/*
 * Extends BookSummary with a book's full details: a long intro, a rating, a serial flag, word and
 * post counts, purchase and voucher flags, and a Discount. The allowMonthly accessors override
 * BookSummary's and work on the inherited field, so both classes read and write one value.
 */
package com.sollalix.zhuishushenqi.model;

public class BookInfo extends BookSummary {

    /**
     * A fixed serialization id, so Java serialization keeps reading stored instances after fields
     * change, as long as this value stays the same.
     */
    private static final long serialVersionUID = -8685880187278615441L;
    private String longIntro;
    /**
     * Null unless set; holds a RatingBean object rather than a number.
     */
    private RatingBean rating;

    private boolean isSerial;

    /**
     * Starts at -1, so -1 marks a count that was never set, while wordCount and the other ints
     * start at 0.
     */
    private int serializeWordCount = -1;
    private int wordCount;
    private int postCount;
    private int chaptersCount;
    private int buytype;
    private int sizetype;
    private boolean advertRead;
    private boolean hasCp;
    private boolean allowVoucher;
    private boolean _le;
    private boolean _ss;
    private boolean _gg;
    private boolean allowBeanVoucher;
    /**
     * Null unless set.
     */
    private Discount discount;

    public int getBuytype() {
        return buytype;
    }

    public int getChaptersCount() {
        return chaptersCount;
    }

    public Discount getDiscount() {
        return discount;
    }

    /**
     * A boolean getter named getIsSerial rather than isSerial; setIsSerial matches it.
     */
    public boolean getIsSerial() {
        return isSerial;
    }

    public String getLongIntro() {
        return longIntro;
    }

    public int getPostCount() {
        return postCount;
    }

    public RatingBean getRating() {
        return rating;
    }

    public int getWordCount() {
        return wordCount;
    }

    public int getSerializeWordCount() {
        return serializeWordCount;
    }

    public int getSizetype() {
        return sizetype;
    }

    public boolean isAdvertRead() {
        return advertRead;
    }

    public boolean isAllowBeanVoucher() {
        return allowBeanVoucher;
    }

    /**
     * Reads allowMonthly, a field declared in BookSummary, since this class declares no such
     * field.
     */
    @Override
    public boolean isAllowMonthly() {
        return allowMonthly;
    }

    public boolean isAllowVoucher() {
        return allowVoucher;
    }

    public boolean isHasCp() {
        return hasCp;
    }

    public boolean is_gg() {
        return _gg;
    }

    public boolean is_le() {
        return _le;
    }

    public boolean is_ss() {
        return _ss;
    }

    public void setAdvertRead(boolean advertRead) {
        this.advertRead = advertRead;
    }

    public void setAllowBeanVoucher(boolean allowBeanVoucher) {
        this.allowBeanVoucher = allowBeanVoucher;
    }

    /**
     * Writes the same inherited field that BookSummary's accessors use.
     */
    @Override
    public void setAllowMonthly(boolean allowMonthly) {
        this.allowMonthly = allowMonthly;
    }

    public void setAllowVoucher(boolean allowVoucher) {
        this.allowVoucher = allowVoucher;
    }

    public void setBuytype(int buytype) {
        this.buytype = buytype;
    }

    public void setChaptersCount(int chaptersCount) {
        this.chaptersCount = chaptersCount;
    }

    public void setDiscount(Discount discount) {
        this.discount = discount;
    }

    public void setHasCp(boolean hasCp) {
        this.hasCp = hasCp;
    }

    public void setIsSerial(boolean isSerial) {
        this.isSerial = isSerial;
    }

    public void setLongIntro(String longIntro) {
        this.longIntro = longIntro;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public void setRating(RatingBean rating) {
        this.rating = rating;
    }

    public void setSerializeWordCount(int serializeWordCount) {
        this.serializeWordCount = serializeWordCount;
    }

    public void setSizetype(int sizetype) {
        this.sizetype = sizetype;
    }

    public void set_gg(boolean _gg) {
        this._gg = _gg;
    }

    public void set_le(boolean _le) {
        this._le = _le;
    }

    public void set_ss(boolean _ss) {
        this._ss = _ss;
    }

    @Override
    public String toString() {
        // Debug text that leaves out rating, wordCount, buytype, sizetype, advertRead, _gg and
        // discount, and from BookSummary includes only allowMonthly.
        return "BookInfo{" +
                "longIntro='" + longIntro + '\'' +
                ", isSerial=" + isSerial +
                ", serializeWordCount=" + serializeWordCount +
                ", postCount=" + postCount +
                ", chaptersCount=" + chaptersCount +
                ", hasCp=" + hasCp +
                ", allowMonthly=" + allowMonthly +
                ", _le=" + _le +
                ", _ss=" + _ss +
                ", allowVoucher=" + allowVoucher +
                ", allowBeanVoucher=" + allowBeanVoucher +
                '}';
    }
}
