/*
 * A pull-to-refresh on the book-list results calls the fragment's search with its stored keyword
 * field. The refresh repeats the last search instead of reading the input.
 */
package com.sollalix.zhuishushenqi.ui.search;

import android.widget.ListView;

import com.handmark2.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the book-list results down searches the keyword again.
 */
final class SearchListRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView>
{
  private final SearchListFragment fragment;

  SearchListRefreshListener(SearchListFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onRefresh(PullToRefreshBase<ListView> refreshView)
  {
    this.fragment.search(this.fragment.keyword);
  }
}
