/*
 * Extends TokenCode with int currency and voucher figures, boolean flags and two long values. All
 * of them are stored and read through plain accessors with no arithmetic between them; for
 * example, voucherSum is never computed from voucherCount.
 */
package com.sollalix.zhuishushenqi.model;

/**
 * 余额查询结果
 */
public class PayBalance extends TokenCode {

    /**
     * 书币余额
     */
    private int balance;
    private int voucherBalance;

    /**
     * 是否新用户
     */
    private boolean isNewUser;

    /**
     * isMonthly (boolean) and monthly (long) share the setter name setMonthly and differ only by
     * parameter type. setMonthly(true) writes isMonthly, while setMonthly(5) widens the int to
     * long and writes monthly.
     */
    private boolean isMonthly;

    private long monthly;

    /**
     * 时间
     */
    private long time;

    /**
     * This is separate from voucherBalance, and neither is updated when the other is set.
     */
    private int beanVoucherBalance;

    private boolean ok;
    private int voucherCount;
    private int voucherSum;


    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getBeanVoucherBalance() {
        return beanVoucherBalance;
    }

    public void setBeanVoucherBalance(int beanVoucherBalance) {
        this.beanVoucherBalance = beanVoucherBalance;
    }

    public boolean isNewUser() {
        return isNewUser;
    }

    /**
     * The field isNewUser is exposed as the JavaBeans property newUser, since its accessors are
     * isNewUser and setNewUser.
     */
    public void setNewUser(boolean newUser) {
        isNewUser = newUser;
    }

    public boolean isMonthly() {
        return isMonthly;
    }

    public void setMonthly(boolean monthly) {
        isMonthly = monthly;
    }

    public long getMonthly() {
        return monthly;
    }

    public void setMonthly(long monthly) {
        this.monthly = monthly;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }



    public int getVoucherBalance() {
        return voucherBalance;
    }

    public void setVoucherBalance(int voucherBalance) {
        this.voucherBalance = voucherBalance;
    }

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public int getVoucherCount() {
        return voucherCount;
    }

    public void setVoucherCount(int voucherCount) {
        this.voucherCount = voucherCount;
    }


    public int getVoucherSum() {
        return voucherSum;
    }

    public void setVoucherSum(int voucherSum) {
        this.voucherSum = voucherSum;
    }
}
