/*
 * Reloads the question detail screen. It records an event, switches to the newest tab, clears both
 * paging cursors so that loading starts again from the first page, shows the refresh header and
 * then calls loadQuestionDetail.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;

import com.sollalix.zhuishushenqi.util.UmengEvents;

final class RetryClickListener
  implements View.OnClickListener
{
  private BookHelpQuestionDetailActivity activity;

  RetryClickListener(BookHelpQuestionDetailActivity paramBookHelpQuestionDetailActivity)
  {
    this.activity = paramBookHelpQuestionDetailActivity;
  }

  public final void onClick(View paramView)
  {
    UmengEvents.recordNewBookHelp(this.activity, "");
    this.activity.selectNewestTab();
    this.activity.newestNextCursor = "";
    this.activity.trendNextCursor = "";
    this.activity.answerListView.setRefreshing();
    this.activity.loadQuestionDetail(); // setRefreshing() only shows the header; it calls no OnRefreshListener
  }
}
