/*
 * Forwards each view tap to the ItemClickListener it was built with; the activity argument is not
 * stored.
 */
package com.sollalix.zhuishushenqi.ui;

import android.view.View;

final class IconClickListener implements View.OnClickListener
{
  private final BaseActivity.ItemClickListener listener;

  IconClickListener(BaseActivity activity, BaseActivity.ItemClickListener listener)
  {
    this.listener = listener;
  }

  @Override
  public final void onClick(View view)
  {
    // With a null listener the tap does nothing.
    if (this.listener != null)
      this.listener.onItemClick();
  }
}
