/*
 * Reads the plan stored as the pay button's tag and hands it to ChargeActivity.startPay.
 */
package com.sollalix.zhuishushenqi.ui;

import android.view.View;

import com.sollalix.zhuishushenqi.model.ChargePlan;

/**
 * Pays the plan the pay button carries.
 */
final class ChargePayClickListener implements View.OnClickListener
{
  private final ChargeActivity activity;

  ChargePayClickListener(ChargeActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    Object plan = view.getTag();
    // ChargePlanItemClickListener sets this tag. Until then, or with any other tag, instanceof
    // fails (null included) and the tap does nothing.
    if (plan instanceof ChargePlan)
      this.activity.startPay((ChargePlan)plan);
  }
}
