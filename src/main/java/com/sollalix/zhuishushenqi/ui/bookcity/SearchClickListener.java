/*
 * Starts the search screen from the book city fragment and lets SearchActivity.createIntent build
 * the intent from the host activity.
 */
package com.sollalix.zhuishushenqi.ui.bookcity;

import android.view.View;

import com.sollalix.zhuishushenqi.ui.search.SearchActivity;

/**
 * The book city's search bar opens the search screen.
 */
final class SearchClickListener implements View.OnClickListener
{
  private final BookCityFragment fragment;

  SearchClickListener(BookCityFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view)
  {
    this.fragment.startActivity(SearchActivity.createIntent(this.fragment.getActivity()));
  }
}
