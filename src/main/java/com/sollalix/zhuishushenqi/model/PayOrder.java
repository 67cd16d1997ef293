/*
 * Reply when an order is created: an ok flag, the inherited code, the payId of the order, and
 * orderInfo, the string handed on for payment.
 */
package com.sollalix.zhuishushenqi.model;

/**
 * An order created for an in-app payment: its id, and the order string the Alipay SDK signs and
 * pays.
 */
public class PayOrder extends TokenCode {

    private boolean ok;
    private String payId;
    private String orderInfo;

    public boolean isOk() {
        return ok;
    }

    public String getPayId() {
        return payId;
    }

    public String getOrderInfo() {
        return orderInfo;
    }
}
