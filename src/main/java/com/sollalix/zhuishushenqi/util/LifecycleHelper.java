/*
 * Holds a LifecycleListener, with onForeground and onBackground, for the ActivityForegroundMonitor
 * that it builds with itself and registers with the application. start stores the listener before
 * registering, and stop unregisters that same callbacks object.
 */
package com.sollalix.zhuishushenqi.util;

import android.app.Application;

public final class LifecycleHelper
{
  private Application.ActivityLifecycleCallbacks callbacks = new ActivityForegroundMonitor(this);
  LifecycleHelper.LifecycleListener listener;

  public final void start(Application application, LifecycleHelper.LifecycleListener listener)
  {
    this.listener = listener;
    application.registerActivityLifecycleCallbacks(this.callbacks);
  }

  public final void stop(Application application)
  {
    application.unregisterActivityLifecycleCallbacks(this.callbacks);
  }

  public static abstract interface LifecycleListener
  {
    public abstract void onBackground();

    public abstract void onForeground();
  }
}
