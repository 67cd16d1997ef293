/*
 * Holds a book id, an ok flag and an int array of red bag orders, with no logic beyond getters and
 * setters.
 */
package com.sollalix.zhuishushenqi.model;

public class ThemeWeekRedBagOrderModel {
    private String bookId;
    private boolean ok;
    private int[] redBagOrders;

    public String getBookId() {
        return this.bookId;
    }

    /**
     * Returns the stored array itself, so writing to an element changes this model; an array that
     * was never set is null, not empty.
     */
    public int[] getRedBagOrders() {
        return this.redBagOrders;
    }

    public boolean isOk() {
        return this.ok;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public void setRedBagOrders(int[] redBagOrders) {
        this.redBagOrders = redBagOrders;
    }
}
