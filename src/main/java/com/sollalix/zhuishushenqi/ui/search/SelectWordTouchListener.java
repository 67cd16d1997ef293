/*
 * On the first finger-down of each touch on the history area, it asks the activity to hide the
 * keyboard.
 */
package com.sollalix.zhuishushenqi.ui.search;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the history area closes the keyboard; the touch goes on to the list.
 */
final class SelectWordTouchListener implements View.OnTouchListener
{
  private final SearchActivity activity;

  SelectWordTouchListener(SearchActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    if (event.getAction() == MotionEvent.ACTION_DOWN)
      this.activity.hideKeyboard();
    // Returning false leaves the event unconsumed, so the list still scrolls and handles clicks.
    return false;
  }
}
