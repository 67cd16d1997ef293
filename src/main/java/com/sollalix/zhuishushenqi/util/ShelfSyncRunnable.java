/*
 * When run, starts the sync's ShelfLoadTask for its activity and user id, both read at run time
 * rather than at construction.
 */
package com.sollalix.zhuishushenqi.util;

final class ShelfSyncRunnable implements Runnable
{
  private final BookShelfSync sync;

  ShelfSyncRunnable(BookShelfSync sync)
  {
    this.sync = sync;
  }

  @Override
  public final void run()
  {
    this.sync.new ShelfLoadTask(this.sync.activity).start(new String[] { this.sync.userId });
  }
}
