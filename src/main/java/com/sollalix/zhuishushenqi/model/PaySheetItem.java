/*
 * Turns the server's ChargeType array into sheet items. getItems runs each type through getItem.
 * getItem either sets id from the type string and keeps the ChargeType, or returns null so that
 * getItems drops the type.
 */
package com.sollalix.zhuishushenqi.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One recharge pay type as ChargeActivity shows it: id 0 is Alipay, id 1 is WeChat. The items are
 * handed to ChargeActivity in its intent, so they are Serializable.
 */
public class PaySheetItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 0 for Alipay and 1 for WeChat; only getItem sets it.
     */
    private int id;
    private ChargeType chargeType;

    // Returns null for pay types other than Alipay and WeChat.
    private static PaySheetItem getItem(ChargeType chargeType) {
        // Created before the type check, so an unknown type's item is simply discarded.
        PaySheetItem item = new PaySheetItem();
        // Puts the literal first in equals, so a null type falls through to the null result
        // instead of throwing.
        if ("alipay".equals(chargeType.getType())) {
            item.id = 0;
        } else if ("weixinpay".equals(chargeType.getType())) {
            item.id = 1;
        } else {
            return null;
        }
        item.chargeType = chargeType;
        return item;
    }

    /**
     * Types other than the two above are dropped and the input order is kept.
     */
    public static List<PaySheetItem> getItems(Context context, ChargeType[] chargeTypes) {
        // For example, the types "weixinpay", "card" and "alipay" yield two items, with ids 1 and
        // then 0.
        List<PaySheetItem> items = new ArrayList<>();
        // A null chargeTypes array throws here, while an empty one gives an empty list.
        for (ChargeType chargeType : chargeTypes) {
            PaySheetItem item = getItem(chargeType);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    public ChargeType getChargeType() {
        return this.chargeType;
    }

    public int getId() {
        return this.id;
    }
}
