/*
 * Receives book-list search results from searchBookLists and hands them to the UI thread through
 * SearchListUpdateRunnable. When the fragment no longer has an activity, the result is dropped.
 */
package com.sollalix.zhuishushenqi.ui.search;

import android.app.Activity;
import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;

final class SearchListCallback
  implements ResultCallback
{
  final SearchListFragment fragment;

  SearchListCallback(SearchListFragment paramSearchListFragment)
  {
    this.fragment = paramSearchListFragment;
  }

  @Override
  public final void onFailure(Object paramObject)
  {
  }

  @Override
  public final void onSuccess(Object paramObject)
  {
    Activity activity = this.fragment.getActivity();
    if (activity == null) {
      return;
    }
    activity.runOnUiThread(new SearchListUpdateRunnable(this, paramObject));
  }
}
