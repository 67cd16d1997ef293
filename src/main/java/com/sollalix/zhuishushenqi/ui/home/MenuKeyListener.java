/*
 * Closes the home popup when the menu key is released.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.view.KeyEvent;
import android.view.View;

/**
 * The menu key, pressed again while the popup is open, closes it.
 */
final class MenuKeyListener implements View.OnKeyListener
{
  private final HomeActivity activity;

  MenuKeyListener(HomeActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean onKey(View view, int keyCode, KeyEvent event)
  {
    // Only the up event of the menu key counts; its down event and every other key return false
    // and pass on.
    if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getAction() == KeyEvent.ACTION_UP))
    {
      this.activity.dismissPopup();
      return true;
    }
    return false;
  }
}
