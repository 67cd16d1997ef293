/*
 * Shows the total-answer header on the detail screen once the list has scrolled past its second
 * item, and hides it otherwise. Each scroll event past that point also reapplies the selected tab,
 * hottest or newest.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;
import android.widget.AbsListView;

final class QuestionScrollListener
  implements AbsListView.OnScrollListener
{
  private BookHelpQuestionDetailActivity activity;

  QuestionScrollListener(BookHelpQuestionDetailActivity paramBookHelpQuestionDetailActivity)
  {
    this.activity = paramBookHelpQuestionDetailActivity;
  }

  public final void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
  {
    // paramInt1 is the first visible position: a value of 2 or more shows the header, while 0 and
    // 1 hide it.
    if (paramInt1 > 1)
    {
      this.activity.totalAnswerContainer.setVisibility(View.VISIBLE);
      if (this.activity.trendSelected)
        this.activity.selectHotestTab();
      if (this.activity.newestSelected)
        this.activity.selectNewestTab();
    }
    else
    {
      this.activity.totalAnswerContainer.setVisibility(View.GONE);
    }
  }

  public final void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
  {
  }
}
