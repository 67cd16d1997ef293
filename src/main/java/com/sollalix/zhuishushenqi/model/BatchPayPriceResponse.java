/*
 * Holds the price quote for a batch purchase and inherits TokenCode's members. All fields are read
 * and written through plain getters and setters, with no logic of their own.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.List;

public class BatchPayPriceResponse extends TokenCode {

    /**
     * price and realPrice are kept as text, so callers must parse them before doing arithmetic or
     * comparing amounts.
     */
    private String price;
    private String realPrice;
    private boolean allowVoucher;
    private boolean allowBeanVoucher;
    private Discount bookDiscountInfo;
    private boolean allowMonthly;
    /**
     * A primitive float, so a value that is never set reads as 0 rather than null; the Discount
     * object sits separately in bookDiscountInfo.
     */
    private float discount;
    private boolean ok;
    private String discountType;

    /**
     * Null until set; each OffersBean entry carries only a name.
     */
    private List<OffersBean> offers;

    public Discount getBookDiscountInfo() {
        return bookDiscountInfo;
    }

    public float getDiscount() {
        return discount;
    }

    public String getDiscountType() {
        return discountType;
    }

    public List<OffersBean> getOffers() {
        return offers;
    }

    public String getPrice() {
        return price;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public boolean isAllowBeanVoucher() {
        return allowBeanVoucher;
    }

    public boolean isAllowMonthly() {
        return allowMonthly;
    }

    public boolean isAllowVoucher() {
        return allowVoucher;
    }

    public boolean isOk() {
        return ok;
    }

    public void setAllowBeanVoucher(boolean allowBeanVoucher) {
        this.allowBeanVoucher = allowBeanVoucher;
    }

    public void setAllowMonthly(boolean allowMonthly) {
        this.allowMonthly = allowMonthly;
    }

    public void setAllowVoucher(boolean allowVoucher) {
        this.allowVoucher = allowVoucher;
    }

    public void setBookDiscountInfo(Discount bookDiscountInfo) {
        this.bookDiscountInfo = bookDiscountInfo;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public void setOffers(List<OffersBean> offers) {
        this.offers = offers;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRealPrice(String realPrice) {
        this.realPrice = realPrice;
    }

    @Override
    public String toString() {
        // Debug text limited to price, realPrice, discount, ok and offers. ok is wrapped in quotes
        // like a string. offers prints each OffersBean with Object's default toString, because
        // that class does not override it.
        return "BatchPayPriceResponse{" +
                "price='" + price + '\'' +
                ", realPrice='" + realPrice + '\'' +
                ", discount=" + discount +
                ", ok='" + ok + '\'' +
                ", offers=" + offers +
                '}';
    }

    /**
     * Static nested, so instances need no enclosing response object.
     */
    public static class OffersBean {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
