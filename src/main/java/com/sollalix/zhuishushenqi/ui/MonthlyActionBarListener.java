/*
 * An ItemClickListener for MonthlyPaymentActivity whose onItemClick returns at once; it keeps the
 * activity but never reads it.
 */
package com.sollalix.zhuishushenqi.ui;

/**
 * The right text of the monthly screen's action bar. Its label is blank in the code, so nothing
 * shows it and a tap has nothing to do.
 */
final class MonthlyActionBarListener implements BaseActivity.ItemClickListener
{
  private final MonthlyPaymentActivity activity;

  MonthlyActionBarListener(MonthlyPaymentActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onItemClick()
  {
  }
}
