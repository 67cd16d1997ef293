/*
 * Handles a tap on the book city fragment's error view by asking its web view to load the current
 * page again.
 */
package com.sollalix.zhuishushenqi.ui.bookcity;

import android.view.View;

/**
 * A tap on the error page loads the channel again.
 */
final class BookCityErrorClickListener implements View.OnClickListener
{
  private final BookCityWebViewFragment fragment;

  BookCityErrorClickListener(BookCityWebViewFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view)
  {
    this.fragment.webView.reload();
  }
}
