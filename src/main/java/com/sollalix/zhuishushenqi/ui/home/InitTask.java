/*
 * Calls PermissionStats.refresh on whatever thread runs it; the HomeActivity given to the
 * constructor is not kept.
 */
package com.sollalix.zhuishushenqi.ui.home;

import com.sollalix.zhuishushenqi.util.PermissionStats;

/**
 * Reads the device facts for the user-action log off the main thread.
 */
final class InitTask implements Runnable
{
  InitTask(HomeActivity activity)
  {
  }

  @Override
  public final void run()
  {
    PermissionStats.refresh();
  }
}
