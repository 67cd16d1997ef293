/*
 * Builds the payment choices for monthly charges from an array of MonthChargeType entries.
 * getItems passes each type to getItem. getItem returns an item with an id and resources for the
 * two recognised type strings. getItems drops the null results and keeps the input order. Each
 * item keeps a reference to the charge type it was built from.
 */
package com.sollalix.zhuishushenqi.model;

import android.content.Context;

import com.sollalix.zhuishushenqi.R;

import java.util.ArrayList;
import java.util.List;

public class MonthPaySheetItem
{
    /**
     * getItem never sets enable or extras, so they stay false and null until their setters are
     * called.
     */
    private boolean enable;
    private Object extras;
    private int iconId;
    private int id;
    private MonthChargeType mChargeType;
    private int textId;

    // Returns null for charge types other than Alipay and WeChat monthly.
    private static MonthPaySheetItem getItem(Context context, MonthChargeType chargeType)
    {
        // Matching calls equals on the string constant, so it is exact and case-sensitive, and a
        // null type falls through to the null return.
        String type = chargeType.getType();
        MonthPaySheetItem item;
        if ("androidAliMonthly".equals(type))
        {
            item = new MonthPaySheetItem();
            item.id = 0;
            item.iconId = R.drawable.pay_alipay;
            item.textId = R.string.pay_alipay;
        }
        else
        {
            if (!"androidWeixinMonthly".equals(type))
                return null;
            // The WeChat branch sets id and textId but no iconId, so getIconId returns 0 for that
            // item.
            item = new MonthPaySheetItem();
            item.id = 286331153;
            item.textId = R.string.pay_weixin;
        }
        item.mChargeType = chargeType;
        return item;
    }

    /**
     * For types [androidAliMonthly, other, androidWeixinMonthly] the list holds two items, Alipay
     * then WeChat; an empty array gives an empty list.
     */
    public static List<MonthPaySheetItem> getItems(Context context, MonthChargeType[] chargeTypes)
    {
        List<MonthPaySheetItem> items = new ArrayList<>();
        for (MonthChargeType chargeType : chargeTypes)
        {
            MonthPaySheetItem item = getItem(context, chargeType);
            if (item == null)
                continue;
            items.add(item);
        }
        return items;
    }

    public MonthChargeType getChargeType()
    {
        return this.mChargeType;
    }

    public Object getExtras()
    {
        return this.extras;
    }

    public int getIconId()
    {
        return this.iconId;
    }

    public int getId()
    {
        return this.id;
    }

    public int getTextId()
    {
        return this.textId;
    }

    public boolean isEnable()
    {
        return this.enable;
    }

    public void setChargeType(MonthChargeType chargeType)
    {
        this.mChargeType = chargeType;
    }

    public void setEnable(boolean enable)
    {
        this.enable = enable;
    }

    public void setExtras(Object extras)
    {
        this.extras = extras;
    }

    public void setIconId(int iconId)
    {
        this.iconId = iconId;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setTextId(int textId)
    {
        this.textId = textId;
    }
}
