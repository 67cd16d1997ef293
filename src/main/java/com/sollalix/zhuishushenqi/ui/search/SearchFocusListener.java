/*
 * On each focus change of the search input, it recomputes the clear button. The button shows only
 * if focus was gained and searchEditText holds at least one character, so losing focus always
 * hides it.
 */
package com.sollalix.zhuishushenqi.ui.search;

import android.view.View;

/**
 * The input's clear button shows only while the input has focus and text.
 */
final class SearchFocusListener implements View.OnFocusChangeListener
{
  private final SearchActivity activity;

  SearchFocusListener(SearchActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onFocusChange(View view, boolean hasFocus)
  {
    this.activity.setClearButtonVisible(hasFocus && (this.activity.searchEditText.getText().length() > 0));
  }
}
