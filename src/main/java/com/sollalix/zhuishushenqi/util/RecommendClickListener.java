/*
 * Handles a tap on a book recommended at the end of a book. It logs the "read_tail_recommend"
 * analytics event with the book title, then opens BookInfoActivity for that book through the
 * adapter's context, marked with fromEndPage.
 */
package com.sollalix.zhuishushenqi.util;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.model.BookRankDetail;
import com.sollalix.zhuishushenqi.ui.BookInfoActivity;

final class RecommendClickListener
  implements View.OnClickListener
{
  private BookRankDetail detail;
  private BookCommendAdapter adapter;

  RecommendClickListener(BookCommendAdapter paramBookCommendAdapter, BookRankDetail paramBookRankDetail)
  {
    this.adapter = paramBookCommendAdapter;
    this.detail = paramBookRankDetail;
  }

  public final void onClick(View paramView)
  {
    MobclickAgent.onEvent(this.adapter.context, "read_tail_recommend", this.detail.getTitle());
    Intent localIntent = BookInfoActivity.createIntent(this.adapter.context, this.detail.get_id());
    // The recommendBook extra is set only when the A/B test info contains one of the two group
    // IDs, checked in this order; otherwise the intent carries no recommendBook extra.
    if (ZSReaderSDK.mABtestInfo.contains("3b85f9a4-cac3-4019-99f5-d72c39a25ee0"))
      localIntent.putExtra("recommendBook", "boutique");
    else if (ZSReaderSDK.mABtestInfo.contains("b0761a97-7ef3-4de3-96e1-233ed780a804"))
      localIntent.putExtra("recommendBook", "interested");
    localIntent.putExtra("fromEndPage", true);
    this.adapter.context.startActivity(localIntent);
  }
}
