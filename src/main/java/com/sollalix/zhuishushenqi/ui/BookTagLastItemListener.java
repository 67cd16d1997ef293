/*
 * Starts a LoadMoreTask on the tag list activity when the list reports its last row, and stores it
 * in loadMoreTask so later calls can see it.
 */
package com.sollalix.zhuishushenqi.ui;

import android.os.AsyncTask;
import android.view.View;

import com.sollalix.zhuishushenqi.widget.ScrollLoadListView;

/**
 * Reaching the last row loads the tag's next page, unless a page is already loading.
 */
final class BookTagLastItemListener implements ScrollLoadListView.OnLastItemListener
{
  private final BookTagListActivity activity;

  BookTagLastItemListener(BookTagListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onLoadMore()
  {
    // A task that exists and is not FINISHED, so pending or running, blocks a new one; a null or
    // finished task lets the next page start.
    if ((this.activity.loadMoreTask != null) && (this.activity.loadMoreTask.getStatus() != AsyncTask.Status.FINISHED))
      return;
    // The footer is shown before the task starts.
    this.activity.footerView.setVisibility(View.VISIBLE);
    this.activity.loadMoreTask = this.activity.new LoadMoreTask();
    this.activity.loadMoreTask.start();
  }
}
