/*
 * Holds an ok flag and an array of Voucher records. Each voucher has its face amount, its
 * remaining balance, where it came from, and its expiry date.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.Date;

/**
 * The user's vouchers of one kind (usable, used up or expired).
 */
public class PayVoucherRecord extends TokenCode {

    private boolean ok;
    private Voucher[] vouchers;

    public boolean isOk() {
        return ok;
    }

    public Voucher[] getVouchers() {
        return vouchers;
    }

    public static class Voucher {
        private int amount;
        /**
         * The remaining value, kept apart from the original amount so both can be shown.
         */
        private int balance;
        private String from;
        private Date expired;

        public int getAmount() {
            return amount;
        }

        public int getBalance() {
            return balance;
        }

        public String getFrom() {
            return from;
        }

        public Date getExpired() {
            return expired;
        }
    }
}
