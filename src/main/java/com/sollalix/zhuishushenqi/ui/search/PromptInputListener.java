/*
 * SearchEditText calls this when the user types, and it only sets the activity's pendingFlag.
 * Acting on the flag is left to the activity.
 */
package com.sollalix.zhuishushenqi.ui.search;

import com.sollalix.zhuishushenqi.widget.SearchEditText;

/**
 * Typing (not text set by the code) allows the next text change to fetch suggestions.
 */
final class PromptInputListener implements SearchEditText.OnUserInputListener
{
  private final SearchActivity activity;

  PromptInputListener(SearchActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onUserInput()
  {
    this.activity.pendingFlag = true;
  }
}
