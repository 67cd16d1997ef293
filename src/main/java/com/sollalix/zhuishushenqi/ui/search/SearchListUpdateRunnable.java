/*
 * Runs on the UI thread to show a book-list search result, reading the user book lists from the
 * SearchListModel and passing them to showBookLists. If data is null or not a SearchListModel, the
 * exception is caught and state 3, the empty view, is shown.
 */
package com.sollalix.zhuishushenqi.ui.search;

import com.sollalix.zhuishushenqi.model.SearchListModel;

import java.util.List;

final class SearchListUpdateRunnable
  implements Runnable
{
  private SearchListCallback callback;
  private Object data;

  SearchListUpdateRunnable(SearchListCallback paramSearchListCallback, Object paramObject)
  {
    this.callback = paramSearchListCallback;
    this.data = paramObject;
  }

  @Override
  public final void run()
  {
    try
    {
      List<SearchListModel.BookList> bookLists = ((SearchListModel)this.data).getUgcbooklists();
      SearchListFragment.showBookLists(this.callback.fragment, bookLists);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      this.callback.fragment.showState(3);
    }
  }
}
