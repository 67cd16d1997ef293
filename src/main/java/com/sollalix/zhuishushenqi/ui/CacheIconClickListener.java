/*
 * Forwards a click to the callback's onFirstClick; a null callback makes the click do nothing, and
 * the activity argument is not kept.
 */
package com.sollalix.zhuishushenqi.ui;

import android.view.View;

final class CacheIconClickListener implements View.OnClickListener
{
  private final BaseActivity.DoubleActionCallback callback;

  CacheIconClickListener(BaseActivity activity, BaseActivity.DoubleActionCallback callback)
  {
    this.callback = callback;
  }

  @Override
  public final void onClick(View view)
  {
    if (this.callback != null)
      this.callback.onFirstClick();
  }
}
