/*
 * List listener that starts the next charge-record page request when the last row shows, unless
 * the activity's current load task is still running.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.view.View;

import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.widget.ScrollLoadListView;

/**
 * Loads the next page of charge records when the last row shows, unless a load is running.
 */
final class LoadMoreListener implements ScrollLoadListView.OnLastItemListener
{
  private final ChargeRecordActivity activity;

  LoadMoreListener(ChargeRecordActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onLoadMore()
  {
    if (!AppUtil.isTaskDone(this.activity.loadTask))
      return;
    // The footer is shown before the request starts, so it appears while the page loads.
    this.activity.loadingFooter.setVisibility(View.VISIBLE);
    // The new task replaces the finished one, so the next call sees a running task and waits.
    this.activity.loadTask = this.activity.new RecordLoadTask(this.activity);
    this.activity.loadTask.start(new String[] { this.activity.token });
  }
}
