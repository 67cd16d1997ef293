/*
 * Handles a click on one of a book's tags: records an analytics event through UmengEvents, then
 * asks BookInfoActivity to show books for the tag given at construction.
 */
package com.sollalix.zhuishushenqi.ui;

import android.view.View;

import com.sollalix.zhuishushenqi.util.UmengEvents;

final class TagClickListener
  implements View.OnClickListener
{
  private BookInfoActivity activity;
  private String tag;

  TagClickListener(BookInfoActivity paramBookInfoActivity, String paramString)
  {
    this.activity = paramBookInfoActivity;
    this.tag = paramString;
  }

  @Override
  public final void onClick(View paramView)
  {
    UmengEvents.recordNewBookInfo(this.activity, "");
    this.activity.showTagBooks(this.tag);
  }
}
