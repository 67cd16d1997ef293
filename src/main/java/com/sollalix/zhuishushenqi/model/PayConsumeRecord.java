/*
 * Holds an ok flag and an array of purchase Order records. Each record names the book and chapter
 * bought, the currency and voucher amounts spent, and the time of purchase.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.Date;

/**
 * One page of the user's purchases (chapters bought with coins and vouchers), newest first.
 */
public class PayConsumeRecord extends TokenCode {

    private boolean ok;
    private Order[] orders;

    public boolean isOk() {
        return ok;
    }

    public Order[] getOrders() {
        return orders;
    }

    /**
     * Read-only, since every field has only a getter, so all values come from the parsed reply.
     */
    public static class Order {
        private String _id;
        private String bookTitle;
        private String chapterTitle;
        /**
         * currency and voucher are kept as separate int amounts, so one purchase can report both.
         */
        private int currency;
        private int voucher;
        private Date created;

        public String get_id() {
            return _id;
        }

        public String getBookTitle() {
            return bookTitle;
        }

        public String getChapterTitle() {
            return chapterTitle;
        }

        public int getCurrency() {
            return currency;
        }

        public int getVoucher() {
            return voucher;
        }

        public Date getCreated() {
            return created;
        }
    }
}
