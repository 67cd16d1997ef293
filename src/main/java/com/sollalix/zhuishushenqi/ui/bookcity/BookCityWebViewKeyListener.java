/*
 * Consumes the back key to step back through the web view's own history before the screen handles
 * back itself.
 */
package com.sollalix.zhuishushenqi.ui.bookcity;

import android.view.KeyEvent;
import android.view.View;

/**
 * Back goes back in the channel page's history while it has one.
 */
final class BookCityWebViewKeyListener implements View.OnKeyListener
{
  private final BookCityWebViewFragment fragment;

  BookCityWebViewKeyListener(BookCityWebViewFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final boolean onKey(View view, int keyCode, KeyEvent event)
  {
    // The key is taken only on its down event and only while the web view has history; the
    // matching up event falls through and returns false.
    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)
        && this.fragment.webView.canGoBack())
    {
      this.fragment.webView.goBack();
      return true;
    }
    // Returning false lets other handlers act on the key, so back with no history reaches the
    // normal back handling.
    return false;
  }
}
