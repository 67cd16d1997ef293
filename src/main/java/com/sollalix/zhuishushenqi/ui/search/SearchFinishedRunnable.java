/*
 * A Runnable that only calls scrollToTop on the SearchBookTask it was built with, so the scroll
 * can be run later.
 */
package com.sollalix.zhuishushenqi.ui.search;

/**
 * After new results are shown, the list goes back to its first row.
 */
final class SearchFinishedRunnable implements Runnable
{
  private final SearchBookFragment.SearchBookTask task;

  SearchFinishedRunnable(SearchBookFragment.SearchBookTask task)
  {
    this.task = task;
  }

  @Override
  public final void run()
  {
    this.task.scrollToTop();
  }
}
