/*
 * Wraps the consume-record screen's scroll listener, forwarding each scroll callback to it
 * unchanged. On every scroll it also calls removeView(null) on the screen's root layout.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.widget.AbsListView;

final class ConsumeRecordScrollListener
  implements AbsListView.OnScrollListener
{
  private ConsumeRecordActivity activity;

  ConsumeRecordScrollListener(ConsumeRecordActivity paramConsumeRecordActivity)
  {
    this.activity = paramConsumeRecordActivity;
  }

  @Override
  public final void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
  {
    // The activity's field is read on each call, so a listener swapped in later on the activity
    // receives the events.
    this.activity.scrollListener.onScroll(paramAbsListView, paramInt1, paramInt2, paramInt3);
    this.activity.rootLayout.removeView(null);
  }

  @Override
  public final void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
  {
    this.activity.scrollListener.onScrollStateChanged(paramAbsListView, paramInt);
  }
}
