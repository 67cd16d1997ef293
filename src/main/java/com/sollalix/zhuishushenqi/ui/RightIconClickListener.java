/*
 * Forwards each view tap to the DoubleActionCallback's onSecondClick; the activity passed in is
 * not stored.
 */
package com.sollalix.zhuishushenqi.ui;

import android.view.View;

final class RightIconClickListener implements View.OnClickListener
{
  private final BaseActivity.DoubleActionCallback callback;

  RightIconClickListener(BaseActivity activity, BaseActivity.DoubleActionCallback callback)
  {
    this.callback = callback;
  }

  @Override
  public final void onClick(View view)
  {
    // A null callback turns the tap into a no-op.
    if (this.callback != null)
      this.callback.onSecondClick();
  }
}
