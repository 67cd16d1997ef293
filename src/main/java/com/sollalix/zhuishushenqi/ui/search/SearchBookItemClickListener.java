/*
 * Handles taps on a book search result. It first records Umeng events chosen by the fragment's
 * flags, then maps the tapped row to an adapter position. It then either opens the book detail
 * screen, with extras telling where the click came from, or shows a PromLinkDialog when the book
 * carries a promotion link. Any exception is printed and swallowed, which also skips the final
 * click-count event.
 */
package com.sollalix.zhuishushenqi.ui.search;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.sollalix.zhuishushenqi.model.BookSummary;
import com.sollalix.zhuishushenqi.ui.BookInfoActivity;
import com.sollalix.zhuishushenqi.util.UmengEvents;
import com.sollalix.zhuishushenqi.widget.PromLinkDialog;

final class SearchBookItemClickListener
  implements AdapterView.OnItemClickListener
{
  private SearchBookFragment fragment;

  SearchBookItemClickListener(SearchBookFragment paramSearchBookFragment)
  {
    this.fragment = paramSearchBookFragment;
  }

  @Override
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    try
    {
      if (this.fragment.hasPendingSearch)
        UmengEvents.recordNewSearchClick(this.fragment.getActivity(), "热门推荐列表页");
      if (this.fragment.monthlyResultFlag)
      {
        UmengEvents.recordSearchHotWordEvent(this.fragment.getActivity(), "热词进入列表页点击后开始阅读量");
        UmengEvents.recordNewSearchClick(this.fragment.getActivity(), "热词结果列表页");
      }
      if (this.fragment.monthSearch)
        UmengEvents.recordNewSearchClick(this.fragment.getActivity(), "搜索包月有结果列表页");
      FragmentActivity localObject;
      String str;
      // Exactly one of these two labels is recorded per tap, chosen by h5JumpSearch.
      if (this.fragment.h5JumpSearch)
      {
        localObject = this.fragment.getActivity();
        str = "包月专区搜索有结果列表页";
      }
      else
      {
        localObject = this.fragment.getActivity();
        str = "搜索全部有结果列表页";
      }
      UmengEvents.recordNewSearchClick(localObject, str);
      // Header rows count in paramInt but not in the adapter: with one header, tapping row 1 gives
      // position 0, and tapping the header gives -1, which the range check rejects.
      int position = paramInt - this.fragment.listView.getHeaderViewsCount();
      if ((position >= 0) && (position < this.fragment.adapter.getCount()))
      {
        BookSummary summary = this.fragment.adapter.getBook(position);
        if (summary != null)
        {
          // A promotion link replaces navigation: the dialog is shown and no detail screen starts.
          if (summary.getPromLink() == null)
          {
            Intent intent = BookInfoActivity.createIntent(this.fragment.getActivity(), summary.getId());
            // Each flag adds its own extra key, so several can be set on one intent.
            intent.putExtra("from_search_to_bookdetail", true);
            if (this.fragment.hasPendingSearch)
              intent.putExtra("whereClick", "recommend");
            if (this.fragment.monthlyResultFlag)
              intent.putExtra("whereClick1", "hotsearch");
            if (this.fragment.monthSearch)
            {
              intent.putExtra("whereClick2", "monthlysearch");
              UmengEvents.recordNewSearchClick(this.fragment.getActivity(), "搜索结果VIP书籍点击量");
            }
            if (this.fragment.fromNormalPost)
              intent.putExtra("isFromNormalPost", true);
            String key;
            String value;
            // As with the event label above, h5JumpSearch picks whereClick3 or whereClick4, never
            // both.
            if (this.fragment.h5JumpSearch)
            {
              key = "whereClick3";
              value = "h5search";
            }
            else
            {
              key = "whereClick4";
              value = "allsearch";
            }
            intent.putExtra(key, value);
            this.fragment.startActivity(intent);
          }
          else
          {
            new PromLinkDialog(this.fragment.getActivity(), summary.getPromLink()).show();
          }
        }
      }
      // Recorded for every tap that gets this far, including header taps and rows with no book.
      UmengEvents.recordNewSearchClick(this.fragment.getActivity(), "搜索结果点击量");
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
