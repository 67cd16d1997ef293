/*
 * A single callback that carries a success flag and the voucher balance as an int.
 */
package com.sollalix.zhuishushenqi;

/**
 * The outcome of ZSReaderSDK.ConvertTicket: whether the code was redeemed, and the voucher
 * balance.
 */
public interface ConvertCallback {
    void result(boolean ok, int voucherBalance);
}
