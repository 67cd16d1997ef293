/*
 * Reacts to edits in the search box. After each change, the clear button's visibility is set from
 * the negated result of e.r on the text. Each change also resets the activity's last keyword to
 * null and, while pendingFlag is set on the first tab, runs the suggestion filter.
 */
package com.sollalix.zhuishushenqi.ui.search;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Calendar;

final class SearchTextWatcher
  implements TextWatcher
{
  private SearchActivity activity;

  SearchTextWatcher(SearchActivity paramSearchActivity)
  {
    this.activity = paramSearchActivity;
  }

  @Override
  public final void afterTextChanged(Editable paramEditable)
  {
    activity.setClearButtonVisible(!com.handmark2.pulltorefresh.library.internal.e.r(paramEditable.toString()));
  }

  @Override
  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  @Override
  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    SearchActivity.resetLastKeyword(activity, null);
    if ((activity.pendingFlag) && (activity.currentTab == 0))
    {
      // The filter constraint is the current time in milliseconds, not the typed text.
      paramCharSequence = String.valueOf(Calendar.getInstance().getTimeInMillis());
      activity.suggestAdapter.getFilter().filter(paramCharSequence);
    }
    // Cleared after every change, so the filter above runs at most once each time pendingFlag is
    // set.
    activity.pendingFlag = false;
  }
}
