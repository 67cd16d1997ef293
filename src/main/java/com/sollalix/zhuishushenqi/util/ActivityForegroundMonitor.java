/*
 * Counts starts and stops of activities whose class name passes isTrackedActivity, and tells the
 * listener held by the LifecycleHelper when the app goes to the background or returns. Only
 * onActivityStarted and onActivityStopped act; the other lifecycle callbacks are empty. The
 * listener is read from the helper at each transition, so it may be set or replaced after this
 * object is registered.
 */
package com.sollalix.zhuishushenqi.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

final class ActivityForegroundMonitor
  implements Application.ActivityLifecycleCallbacks
{
  private LifecycleHelper helper;
  // Number of tracked activities currently started.
  private int startedCount;

  ActivityForegroundMonitor(LifecycleHelper lifecycleHelper)
  {
    this.helper = lifecycleHelper;
    // The count starts at 1, so the first tracked stop brings it to 0 and fires onBackground
    // without a tracked start before it.
    this.startedCount = 1;
  }

  private static boolean isTrackedActivity(String className)
  {
    return (className.startsWith("")) || (className.startsWith("")) || (className.contains("ImagePreviewActivity"));
  }

  @Override
  public final void onActivityCreated(Activity activity, Bundle bundle)
  {
  }

  @Override
  public final void onActivityDestroyed(Activity activity)
  {
  }

  @Override
  public final void onActivityPaused(Activity activity)
  {
  }

  @Override
  public final void onActivityResumed(Activity activity)
  {
  }

  @Override
  public final void onActivitySaveInstanceState(Activity activity, Bundle bundle)
  {
  }

  @Override
  public final void onActivityStarted(Activity activity)
  {
    if ((activity != null) && (isTrackedActivity(activity.getClass().getName())))
    {
      this.startedCount = (1 + this.startedCount);
      // Fires only on the step from 0 to 1: 0 becomes 1 and calls onForeground, while 1 becoming 2
      // does not.
      if ((this.startedCount == 1) && (this.helper.listener != null))
        this.helper.listener.onForeground();
    }
  }

  @Override
  public final void onActivityStopped(Activity activity)
  {
    if ((activity != null) && (isTrackedActivity(activity.getClass().getName())))
    {
      this.startedCount = (-1 + this.startedCount);
      // Fires only when the count reaches exactly 0; with a null listener the event is dropped but
      // the count still changes.
      if ((this.startedCount == 0) && (this.helper.listener != null))
        this.helper.listener.onBackground();
    }
  }
}
