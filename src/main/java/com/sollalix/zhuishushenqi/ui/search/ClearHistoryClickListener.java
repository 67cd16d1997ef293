/*
 * On a click, clears the search history through SearchActivity.clearHistory and then records two
 * Umeng analytics events with fixed labels, so the events are logged only after clearing returns.
 */
package com.sollalix.zhuishushenqi.ui.search;

import android.view.View;

import com.sollalix.zhuishushenqi.util.UmengEvents;

final class ClearHistoryClickListener
  implements View.OnClickListener
{
  private SearchActivity activity;

  ClearHistoryClickListener(SearchActivity paramSearchActivity)
  {
    this.activity = paramSearchActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    SearchActivity.clearHistory(this.activity);
    UmengEvents.recordNewSearchClick(this.activity, "清空搜索历史");
    UmengEvents.recordSearchHistoryEvent(this.activity, "清空搜索历史点击量");
  }
}
