/*
 * Opens the extra menu of the question detail screen by calling showMoreMenu on the activity it
 * was given.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;

final class DetailClickListener
  implements View.OnClickListener
{
  private BookHelpQuestionDetailActivity activity;

  DetailClickListener(BookHelpQuestionDetailActivity paramBookHelpQuestionDetailActivity)
  {
    this.activity = paramBookHelpQuestionDetailActivity;
  }

  public final void onClick(View paramView)
  {
    this.activity.showMoreMenu();
  }
}
