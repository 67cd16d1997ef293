/*
 * Forwards each click on its view to the callback's onFirstClick, and a null callback makes clicks
 * do nothing.
 */
package com.sollalix.zhuishushenqi.ui;

import android.view.View;

final class CheckH5ClickListener implements View.OnClickListener
{
  private final BaseActivity.DoubleActionCallback callback;

  CheckH5ClickListener(BaseActivity activity, BaseActivity.DoubleActionCallback callback)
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
