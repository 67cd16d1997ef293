/*
 * Forwards each view tap to the given ItemClickListener; the activity argument is not stored.
 */
package com.sollalix.zhuishushenqi.ui;

import android.view.View;

final class PublishClickListener implements View.OnClickListener
{
  private final BaseActivity.ItemClickListener listener;

  PublishClickListener(BaseActivity activity, BaseActivity.ItemClickListener listener)
  {
    this.listener = listener;
  }

  @Override
  public final void onClick(View view)
  {
    // A null listener leaves the tap without effect.
    if (this.listener != null)
      this.listener.onItemClick();
  }
}
