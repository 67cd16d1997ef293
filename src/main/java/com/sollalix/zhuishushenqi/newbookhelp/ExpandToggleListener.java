/*
 * Toggles the description on the question detail screen between two states: collapsed to four
 * lines with the arrow shown, and fully expanded with the arrow hidden. The state is kept in the
 * activity's hasLoadedAnswers flag, where true means expanded, and each click flips it.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;
import android.widget.FrameLayout;

final class ExpandToggleListener
  implements View.OnClickListener
{
  private QuestionDetailHolder holder;

  ExpandToggleListener(QuestionDetailHolder paramQuestionDetailHolder)
  {
    this.holder = paramQuestionDetailHolder;
  }

  public final void onClick(View paramView)
  {
    if (this.holder.activity.hasLoadedAnswers)
    {
      this.holder.activity.emptyDescView.setMaxLines(4);
      FrameLayout localFrameLayout = this.holder.activity.emptyDescArrow;
      localFrameLayout.setVisibility(View.VISIBLE);
      this.holder.activity.hasLoadedAnswers = false;
    }
    else
    {
      this.holder.activity.emptyDescArrow.setVisibility(View.GONE);
      // Integer.MAX_VALUE lifts the line limit.
      this.holder.activity.emptyDescView.setMaxLines(Integer.MAX_VALUE);
      this.holder.activity.hasLoadedAnswers = true;
    }
  }
}
