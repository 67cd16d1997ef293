/*
 * Every click starts loadData again on the owning list activity; the clicked view itself is not
 * used.
 */
package com.sollalix.zhuishushenqi.ui;

import android.view.View;

/**
 * A tap on the error view loads the list again.
 */
final class BookListRetryListener implements View.OnClickListener
{
  private final BookListActivity activity;

  BookListRetryListener(BookListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    this.activity.loadData();
  }
}
