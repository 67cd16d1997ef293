/*
 * Forwards each view tap to the callback's c method. A null callback leaves the tap without
 * effect, and the activity argument is not kept.
 */
package com.sollalix.zhuishushenqi.ui;

import android.view.View;

final class ShareIconClickListener2 implements View.OnClickListener
{
  private final com.alipay.b.f.a_2.a_3 callback;

  ShareIconClickListener2(BaseActivity activity, com.alipay.b.f.a_2.a_3 callback)
  {
    this.callback = callback;
  }

  @Override
  public final void onClick(View view)
  {
    if (this.callback != null)
      this.callback.c();
  }
}
