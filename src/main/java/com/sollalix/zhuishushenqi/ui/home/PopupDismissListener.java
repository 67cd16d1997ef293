/*
 * Restores full window opacity when the home popup closes.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Lifts the dimming that showPopupMenu put on the window.
 */
final class PopupDismissListener implements PopupWindow.OnDismissListener
{
  private final HomeActivity activity;

  PopupDismissListener(HomeActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onDismiss()
  {
    WindowManager.LayoutParams params = this.activity.getWindow().getAttributes();
    params.alpha = 1.0f;
    // getAttributes returns the window's parameters, and the new alpha of 1.0 (fully opaque) takes
    // effect only once they are set back here.
    this.activity.getWindow().setAttributes(params);
  }
}
