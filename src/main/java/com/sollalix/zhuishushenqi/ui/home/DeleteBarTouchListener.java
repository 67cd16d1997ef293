/*
 * Consumes every touch on the delete bar.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.view.MotionEvent;
import android.view.View;

/**
 * The delete bar takes its touches, so none fall through to the grid beneath it.
 */
final class DeleteBarTouchListener implements View.OnTouchListener
{
  DeleteBarTouchListener(HomeShelfGridUIFragment fragment)
  {
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    // Returning true for every event, whether down, move or up, consumes the whole gesture on this
    // view.
    return true;
  }
}
