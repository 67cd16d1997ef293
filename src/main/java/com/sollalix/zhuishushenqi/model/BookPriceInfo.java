package com.sollalix.zhuishushenqi.model;

/**
 * A book's price information; the batch-buy screen shows doc.discount.discountText.
 */
public class BookPriceInfo extends TokenCode {

    private boolean ok;
    private Doc doc;

    public boolean isOk() {
        return ok;
    }

    public Doc getDoc() {
        return doc;
    }

    public static class Doc {
        private Discount discount;

        public Discount getDiscount() {
            return discount;
        }
    }
}
