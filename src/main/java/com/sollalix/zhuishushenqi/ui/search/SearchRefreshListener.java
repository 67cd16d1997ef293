/*
 * A pull-to-refresh calls startSearch with the fragment's stored monthSearch and keyword fields.
 * It repeats the previous search with both its parameters rather than reading the input box.
 */
package com.sollalix.zhuishushenqi.ui.search;

import android.widget.ListView;

import com.handmark2.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the book results down runs the same search again.
 */
final class SearchRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView>
{
  private final SearchBookFragment fragment;

  SearchRefreshListener(SearchBookFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onRefresh(PullToRefreshBase<ListView> refreshView)
  {
    this.fragment.startSearch(this.fragment.monthSearch, this.fragment.keyword);
  }
}
