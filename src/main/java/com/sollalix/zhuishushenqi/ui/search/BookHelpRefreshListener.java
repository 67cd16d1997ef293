/*
 * A pull-to-refresh on the book-help results calls the fragment's search with its stored keyword
 * field. The refresh therefore repeats the last search rather than reading the input box.
 */
package com.sollalix.zhuishushenqi.ui.search;

import android.widget.ListView;

import com.handmark2.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the book-help results down searches the keyword again.
 */
final class BookHelpRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView>
{
  private final SearchBookHelpFragment fragment;

  BookHelpRefreshListener(SearchBookHelpFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onRefresh(PullToRefreshBase<ListView> refreshView)
  {
    this.fragment.search(this.fragment.keyword);
  }
}
