/*
 * Shows an array of ChargePlan entries as list rows, using a view holder for each row. setPlans
 * must be called before the list asks for getCount, getItem or getView, because all three index
 * the array directly. selectedId is only stored and returned here, and each row's icon comes from
 * its own plan's select flag.
 */
package com.sollalix.zhuishushenqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.model.ChargePlan;
import com.sollalix.zhuishushenqi.util.AppUtil;

public final class ChargePlanAdapter extends BaseAdapter
{
  private LayoutInflater inflater;
  /**
   * Null until setPlans is called, so getCount would fail if the list asks for it first.
   */
  private ChargePlan[] plans;
  /**
   * Kept for callers; getView does not read it.
   */
  private String selectedId;

  public ChargePlanAdapter(Context context)
  {
    this.inflater = LayoutInflater.from(context);
  }

  @Override
  public final int getCount()
  {
    return this.plans.length;
  }

  public final String getSelectedId()
  {
    return this.selectedId;
  }

  @Override
  public final Object getItem(int position)
  {
    return this.plans[position];
  }

  @Override
  public final long getItemId(int position)
  {
    return position;
  }

  public final ChargePlan[] getPlans()
  {
    return this.plans;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    ChargePlan plan = this.plans[position];
    ChargePlanViewHolder holder;
    // The row is inflated only when the list has no recycled view to offer. A recycled row keeps
    // its earlier texts and visibility, so every field below is set again for each plan.
    if (convertView == null)
    {
      holder = new ChargePlanViewHolder();
      convertView = this.inflater.inflate(R.layout.buy_charge_item, null);
      holder.currencyText = ((TextView)convertView.findViewById(R.id.buy_currency_tv));
      holder.voucherText = ((TextView)convertView.findViewById(R.id.buy_voucher_tv));
      holder.chargeText = ((TextView)convertView.findViewById(R.id.buy_charge_show_tv));
      holder.moneyText = ((TextView)convertView.findViewById(R.id.buy_charge_money_tv));
      holder.selectIcon = ((ImageView)convertView.findViewById(R.id.iv_month_select));
      convertView.setTag(holder);
    }
    else
    {
      holder = (ChargePlanViewHolder)convertView.getTag();
    }
    holder.currencyText.setText(plan.getCurrency() + "书币 ");
    // The voucher text is shown only for a nonzero voucher count. Hiding it explicitly matters
    // because a recycled row may still show a voucher from another plan.
    if (plan.getVoucher() != 0)
    {
      holder.voucherText.setVisibility(View.VISIBLE);
      holder.voucherText.setText("赠" + plan.getVoucher() + "书券");
    }
    else
    {
      holder.voucherText.setVisibility(View.GONE);
    }
    holder.chargeText.setText(plan.getDes());
    // The price goes through AppUtil.formatFloat and is shown after a currency sign.
    holder.moneyText.setText("￥" + AppUtil.formatFloat(plan.getPrice()));
    // The icon is picked from the plan's select flag on every bind, so changing a selection needs
    // that flag updated and the list redrawn.
    if (plan.isSelect())
      holder.selectIcon.setImageResource(R.drawable.open_month_noselected);
    else
      holder.selectIcon.setImageResource(R.drawable.open_month_selected);
    return convertView;
  }

  /**
   * Does not call notifyDataSetChanged, so a list that is already showing must be refreshed by the
   * caller.
   */
  public final void setPlans(ChargePlan[] plans)
  {
    this.plans = plans;
  }

  public final void setSelectedId(String selectedId)
  {
    this.selectedId = selectedId;
  }

  /**
   * Caches the row's view lookups; it is stored as the row's tag and read back when the row is
   * recycled.
   */
  public final class ChargePlanViewHolder
  {
    public TextView chargeText;
    public TextView currencyText;
    public TextView moneyText;
    public ImageView selectIcon;
    public TextView voucherText;

    public ChargePlanViewHolder()
    {
    }
  }
}
