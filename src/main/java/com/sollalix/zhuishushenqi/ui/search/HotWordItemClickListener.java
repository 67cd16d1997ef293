/*
 * Turns a tap on a row of the hot-word list into a new SearchActivity for that row's word.
 */
package com.sollalix.zhuishushenqi.ui.search;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sollalix.zhuishushenqi.model.SearchHotWords;

/**
 * A tap on a hot word searches it.
 */
final class HotWordItemClickListener implements AdapterView.OnItemClickListener
{
  private final SearchHotwordActivity activity;

  HotWordItemClickListener(SearchHotwordActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // A missing adapter or a position outside its rows, such as a header or footer index, is
    // ignored rather than read.
    if ((this.activity.adapter == null) || (position < 0) || (position >= this.activity.adapter.getCount()))
      return;
    SearchHotWords.SearchHotWordsBean word = (SearchHotWords.SearchHotWordsBean) this.activity.adapter.getItem(position);
    // The tapped word goes into the keyword extra of the intent built by createIntent with mode 2.
    Intent intent = SearchActivity.createIntent(this.activity, 2);
    intent.putExtra("keyword", word.getWord());
    this.activity.startActivity(intent);
  }
}
