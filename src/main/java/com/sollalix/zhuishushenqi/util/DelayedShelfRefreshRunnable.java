/*
 * When run, calls refreshShelf(false) on the given sync, so a shelf refresh can be handed to
 * whatever runs it later.
 */
package com.sollalix.zhuishushenqi.util;

final class DelayedShelfRefreshRunnable implements Runnable
{
  private final BookShelfSync sync;

  DelayedShelfRefreshRunnable(BookShelfSync sync)
  {
    this.sync = sync;
  }

  @Override
  public final void run()
  {
    this.sync.refreshShelf(false);
  }
}
