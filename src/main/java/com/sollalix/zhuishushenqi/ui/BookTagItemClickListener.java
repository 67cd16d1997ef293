/*
 * Opens the book behind a tapped row of the tag list activity's books list through
 * BookTagListActivity.openBook.
 */
package com.sollalix.zhuishushenqi.ui;

import android.view.View;
import android.widget.AdapterView;

import com.sollalix.zhuishushenqi.model.BookSummary;

final class BookTagItemClickListener
  implements AdapterView.OnItemClickListener
{
  private BookTagListActivity activity;

  BookTagItemClickListener(BookTagListActivity paramBookTagListActivity)
  {
    this.activity = paramBookTagListActivity;
  }

  @Override
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // Positions outside 0 to size minus one are ignored, so a tap on a row with no matching book
    // does nothing.
    if ((paramInt >= 0) && (paramInt < this.activity.books.size()))
    {
      BookSummary localBookSummary = (BookSummary)this.activity.books.get(paramInt);
      BookTagListActivity.openBook(this.activity, localBookSummary);
    }
  }
}
