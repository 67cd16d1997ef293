package com.sollalix.zhuishushenqi.ui.search;

final class DelayedSearchRunnable
  implements Runnable
{
  private SearchActivity activity;
  private boolean reset;

  DelayedSearchRunnable(SearchActivity paramSearchActivity, boolean paramBoolean)
  {
    this.activity = paramSearchActivity;
    this.reset = paramBoolean;
  }

  @Override
  public final void run()
  {
    // resetTabLoaded must run before loadTab. currentTab is read when this runs, not when the
    // runnable is created.
    this.activity.resetTabLoaded();
    SearchActivity.loadTab(this.activity, this.reset, this.activity.currentTab);
  }
}
