/*
 * Serializable discount settings: a float price factor, a flag saying whether it is enabled, and
 * the text to show. All three are read-only.
 */
package com.sollalix.zhuishushenqi.model;

import java.io.Serializable;

public class Discount implements Serializable {

    private static final long serialVersionUID = 1L;

    private float priceDiscount;
    private boolean priceDiscountEnabled;
    private String discountText;

    public float getPriceDiscount() {
        return priceDiscount;
    }

    public boolean isPriceDiscountEnabled() {
        return priceDiscountEnabled;
    }

    public String getDiscountText() {
        return discountText;
    }
}
