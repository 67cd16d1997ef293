/*
 * Hides the soft keyboard whenever the list's scroll state changes, using the list's window token;
 * onScroll does nothing. A single fling passes through several states, so the hide request
 * repeats, including when scrolling stops.
 */
package com.sollalix.zhuishushenqi.ui.search;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

final class SearchScrollListener
  implements AbsListView.OnScrollListener
{
  private SearchActivity activity;

  SearchScrollListener(SearchActivity paramSearchActivity)
  {
    this.activity = paramSearchActivity;
  }

  @Override
  public final void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  @Override
  public final void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
  {
    ((InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(paramAbsListView.getWindowToken(), 0);
  }
}
