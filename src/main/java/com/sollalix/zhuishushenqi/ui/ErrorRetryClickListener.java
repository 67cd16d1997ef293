/*
 * Calls BaseLoadingActivity.initContent on every tap, so each tap starts the load again; repeated
 * taps are not filtered.
 */
package com.sollalix.zhuishushenqi.ui;

import android.view.View;

/**
 * A tap on the error view loads the screen's content again.
 */
final class ErrorRetryClickListener implements View.OnClickListener
{
  private final BaseLoadingActivity activity;

  ErrorRetryClickListener(BaseLoadingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    this.activity.initContent();
  }
}
