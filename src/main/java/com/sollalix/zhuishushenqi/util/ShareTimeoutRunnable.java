/*
 * When run, reports a cancellation to the listener given at construction, passing no platform and
 * action 0; with a null listener, running it does nothing.
 */
package com.sollalix.zhuishushenqi.util;

import cn.sharesdk.framework.PlatformActionListener;

/**
 * A QQ share that has not answered after the wait counts as cancelled.
 */
final class ShareTimeoutRunnable implements Runnable
{
  private final PlatformActionListener callback;

  ShareTimeoutRunnable(PlatformActionListener callback)
  {
    this.callback = callback;
  }

  @Override
  public final void run()
  {
    if (this.callback != null)
      this.callback.onCancel(null, 0);
  }
}
