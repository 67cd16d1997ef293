/*
 * Uses only the tapped position; the row view and id are ignored, and openBookDetail turns the
 * position into a book.
 */
package com.sollalix.zhuishushenqi.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a book opens its detail.
 */
final class BookListItemClickListener implements AdapterView.OnItemClickListener
{
  private final BookListActivity activity;

  BookListItemClickListener(BookListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    this.activity.openBookDetail(position);
  }
}
