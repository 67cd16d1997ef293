/*
 * Reply for the new-user gift: an ok flag, the voucher count num, the day count day, and the
 * inherited code.
 */
package com.sollalix.zhuishushenqi.model;

/**
 * The new-user gift: num vouchers and day days of monthly VIP.
 */
public class NewUserSendVourBean extends TokenCode {

    private boolean ok;
    private int num;
    private int day;

    public boolean isOk() {
        return ok;
    }

    public int getNum() {
        return num;
    }

    public int getDay() {
        return day;
    }
}
