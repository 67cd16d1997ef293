/*
 * On a row tap, marks one plan selected, redraws the list, and tags the pay button with the plan
 * that ChargePayClickListener will later pay.
 */
package com.sollalix.zhuishushenqi.ui;

import android.view.View;
import android.widget.AdapterView;

import com.sollalix.zhuishushenqi.model.ChargePlan;
import com.sollalix.zhuishushenqi.util.AppUtil;

/**
 * Selects the tapped plan: it becomes the only selected one, and the pay button carries it and
 * shows its price. Taps on the explanation footer are ignored.
 */
final class ChargePlanItemClickListener implements AdapterView.OnItemClickListener
{
  private final ChargeActivity activity;

  ChargePlanItemClickListener(ChargeActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    if (this.activity.planAdapter == null)
      return;
    ChargePlan[] plans = this.activity.planAdapter.getPlans();
    // A position outside the array, such as a footer row after the last plan, is dropped before
    // any state changes.
    if ((plans == null) || (position < 0) || (position >= plans.length))
      return;
    for (int i = 0; i < plans.length; i++)
      plans[i].setSelect(i == position);
    this.activity.planAdapter.notifyDataSetChanged();
    this.activity.payButton.setTag(plans[position]);
    // Everything from the first '(' is cut before the price is added, so repeated taps replace the
    // price instead of stacking it. A label "Pay(12" tapped on a plan priced 30 becomes "Pay("
    // plus the formatted 30.
    String label = this.activity.payButton.getText().toString();
    int cut = label.indexOf('(');
    this.activity.payButton.setText((cut >= 0 ? label.substring(0, cut) : label) + "(" + AppUtil.formatFloat(plans[position].getPrice()) + "");
  }
}
