/*
 * Binds monthly subscription plans to rows through BaseViewAdapter, showing the plan length,
 * price, a bonus label, a per-month price and a selection icon. setSelectedIndex stores the chosen
 * row and redraws the list, and update compares each position with it. Any exception during
 * binding is caught and printed, which can leave the row partly filled.
 */
package com.sollalix.zhuishushenqi.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.model.BonusGift;
import com.sollalix.zhuishushenqi.model.MonthChargePlan;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.BaseViewAdapter;

public final class BuyMonthAdapter extends BaseViewAdapter
{
  private int selectedIndex = -1;

  public BuyMonthAdapter(Activity paramActivity, LayoutInflater paramLayoutInflater)
  {
    super(paramLayoutInflater, R.layout.buy_month_item);
  }

  public final void setSelectedIndex(int paramInt)
  {
    this.selectedIndex = paramInt;
    notifyDataSetChanged();
  }

  @Override
  protected final int[] getChildViewIds()
  {
    // Indices used in update: 0 months, 1 price, 2 bonus, 3 selection icon, 4 per-month price.
    return new int[] { R.id.buy_month_count_tv, R.id.buy_month_pay_money_tv, R.id.buy_monty_send_vour_tv, R.id.iv_month_select, R.id.buy_month_every_pay_tv };
  }

  @Override
  protected final void update(int paramInt, Object paramObject)
  {
    MonthChargePlan localMonthChargePlan = (MonthChargePlan)paramObject;
    try
    {
      setText(0, localMonthChargePlan.getMonthly() + "个月");
      setText(1, "￥" + AppUtil.formatFloat(localMonthChargePlan.getPrice()));
      BonusGift localBonusGift = localMonthChargePlan.getBonusGift();
      if (localBonusGift != null)
      {
        // Both present types produce the same label. A voucher value gets 00 appended, so a value
        // of 5 reads +500书券. Any other content type reads as VIP days, such as +vip30天.
        if ("generalPresent".equals(localBonusGift.getType()))
          setText(2, "voucher".equals(localBonusGift.getContentType()) ? "+" + localBonusGift.getValue() + "00书券" : "+vip" + localBonusGift.getValue() + "天");
        if ("activityPresent".equals(localBonusGift.getType()))
          setText(2, "voucher".equals(localBonusGift.getContentType()) ? "+" + localBonusGift.getValue() + "00书券" : "+vip" + localBonusGift.getValue() + "天");
      }
      else if (TextUtils.isEmpty(localMonthChargePlan.getDes()))
      {
        // With no gift and an empty description, the bonus view is hidden.
        setGone(2, true);
      }
      else
      {
        // Only the digits of the description are kept before 00 is appended, so a description
        // whose only digit is 3 reads 赠300书券.
        setText(2, "赠" + AppUtil.stripNonDigits(localMonthChargePlan.getDes()) + "00书券");
      }
      // The first plan shows a blank per-month line. Every other row passes price divided by
      // months to formatFloat, so a price of 60 for 6 months passes 10.0.
      if (paramInt == 0)
      {
        getView(4, View.class).setVisibility(View.VISIBLE);
        setText(4, " ");
      }
      else
      {
        getView(4, View.class).setVisibility(View.VISIBLE);
        setText(4, "每月仅需" + AppUtil.formatFloat(localMonthChargePlan.getPrice() / localMonthChargePlan.getMonthly()) + "元");
      }
      if (this.selectedIndex == paramInt)
      {
        ((ImageView)getView(3, View.class)).setImageResource(R.drawable.open_month_noselected);
        return;
      }
      ((ImageView)getView(3, View.class)).setImageResource(R.drawable.open_month_selected);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
