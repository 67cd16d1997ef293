/*
 * Called by the pull-to-refresh wrapper when the channel page is pulled down; the refresh view it
 * passes is not used, and only the fragment's web view is reloaded.
 */
package com.sollalix.zhuishushenqi.ui.bookcity;

import android.webkit.WebView;

import com.handmark2.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the channel page down reloads it; the page's end stops the spinner.
 */
final class BookCityRefreshListener implements PullToRefreshBase.OnRefreshListener<WebView>
{
  private final BookCityWebViewFragment fragment;

  BookCityRefreshListener(BookCityWebViewFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onRefresh(PullToRefreshBase<WebView> refreshView)
  {
    this.fragment.webView.reload();
  }
}
