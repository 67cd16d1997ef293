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
    // prepareSearch must run before startSearch. currentTab is read when this runs, not when the
    // runnable is created.
    this.activity.prepareSearch();
    SearchActivity.startSearch(this.activity, this.reset, this.activity.currentTab);
  }
}
