/*
 * A java.util.TimerTask runs on the Timer's own thread. It therefore only changes the helper's
 * counter and posts the new value to the helper's handler, which delivers it on the handler's
 * thread.
 */
package com.sollalix.zhuishushenqi.util;

import android.os.Message;

import java.util.TimerTask;

/**
 * Counts the verify-code wait down by one each second and hands the seconds left to the helper's
 * handler (what 1, arg1 the seconds).
 */
final class CountdownTimerTask extends TimerTask
{
  private final ShareLoginHelper helper;

  CountdownTimerTask(ShareLoginHelper helper)
  {
    this.helper = helper;
  }

  @Override
  public final void run()
  {
    // The counter is decremented before sending, so a countdown starting at 60 is first reported
    // as 59.
    this.helper.countdown -= 1;
    Message message = this.helper.handler.obtainMessage(1);
    message.arg1 = this.helper.countdown;
    this.helper.handler.sendMessage(message);
  }
}
