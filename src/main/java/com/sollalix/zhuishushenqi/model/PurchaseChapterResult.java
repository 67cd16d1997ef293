/*
 * Holds the outcome of a chapter purchase on top of TokenCode. It carries chapter identity fields,
 * a key string, and three int amounts named useCurrency, useVoucher and useBeanVoucher. toString
 * is the only method with logic.
 */
package com.sollalix.zhuishushenqi.model;

public class PurchaseChapterResult extends TokenCode {

    private boolean ok;
    private String key;
    /**
     * _id and chapterId are separate fields, and nothing here keeps them equal.
     */
    private String _id;
    private int useVoucher;
    private String chapterId;
    private int useCurrency;
    private int order;
    private int useBeanVoucher;

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getUseBeanVoucher() {
        return useBeanVoucher;
    }

    public void setUseBeanVoucher(int useBeanVoucher) {
        this.useBeanVoucher = useBeanVoucher;
    }

    public int getUseCurrency() {
        return useCurrency;
    }

    public void setUseCurrency(int useCurrency) {
        this.useCurrency = useCurrency;
    }

    public int getUseVoucher() {
        return useVoucher;
    }

    public void setUseVoucher(int useVoucher) {
        this.useVoucher = useVoucher;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    /**
     * The output lists only this class's eight fields, not TokenCode's, because super.toString is
     * never called. String fields are wrapped in single quotes and a null prints as 'null'. For
     * example, with ok=false and everything unset the result is PurchaseChapterResult{ok=false,
     * key='null', _id='null', order=0, chapterId='null', useCurrency=0, useVoucher=0,
     * useBeanVoucher=0}.
     */
    @Override
    public String toString() {
        return "PurchaseChapterResult{" +
                "ok=" + ok +
                ", key='" + key + '\'' +
                ", _id='" + _id + '\'' +
                ", order=" + order +
                ", chapterId='" + chapterId + '\'' +
                ", useCurrency=" + useCurrency +
                ", useVoucher=" + useVoucher +
                ", useBeanVoucher=" + useBeanVoucher +
                '}';
    }
}
