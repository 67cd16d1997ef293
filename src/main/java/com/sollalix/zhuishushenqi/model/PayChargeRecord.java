/*
 * Holds an ok flag and an array of recharge Order records, each with a pay type, creation date,
 * charge text and price.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.Date;

/**
 * One page of the user's recharge orders, newest first.
 */
public class PayChargeRecord extends TokenCode {

    private boolean ok;
    private Order[] orders;

    public boolean isOk() {
        return ok;
    }

    public Order[] getOrders() {
        return orders;
    }

    /**
     * Only payType and timeflag have setters. This lets a list turn a bare Order into a header row
     * by setting payType to "time_flag" and filling in timeflag.
     */
    public static class Order {
        private String payType;
        /**
         * Has no setter, so an Order built in code rather than parsed always leaves it null.
         */
        private Date created;
        private String chargeString;
        private float price;
        /** Only set on the header rows the list inserts (pay type "time_flag"). */
        private String timeflag;

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public Date getCreated() {
            return created;
        }

        public String getChargeString() {
            return chargeString;
        }

        public float getPrice() {
            return price;
        }

        public String getTimeflag() {
            return timeflag;
        }

        public void setTimeflag(String timeflag) {
            this.timeflag = timeflag;
        }
    }
}
