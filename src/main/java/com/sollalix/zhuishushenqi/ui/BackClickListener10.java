/*
 * Any click on the bound view is handled as a back press of the stored activity.
 */
package com.sollalix.zhuishushenqi.ui;

import android.view.View;

final class BackClickListener10 implements View.OnClickListener
{
  private final BaseActivity activity;

  BackClickListener10(BaseActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    this.activity.onBackPressed();
  }
}
