/*
 * Handles the keyboard action on the search box. Blank or whitespace-only text shows a toast
 * asking for a keyword; otherwise it calls SearchActivity.searchWithForce(activity, true, true).
 * Both paths return true, consuming the action.
 */
package com.sollalix.zhuishushenqi.ui.search;

import android.view.KeyEvent;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.util.AppManager;

final class SearchEditorActionListener
  implements TextView.OnEditorActionListener
{
  private SearchActivity activity;

  SearchEditorActionListener(SearchActivity paramSearchActivity)
  {
    this.activity = paramSearchActivity;
  }

  @Override
  public final boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent)
  {
    if (this.activity.searchEditText.getText().toString().trim().equals(""))
    {
      AppManager.showToast(this.activity, "请输入要搜索的关键字");
      return true;
    }
    SearchActivity.searchWithForce(this.activity, true, true);
    return true;
  }
}
