/*
 * Binds BookSummary search results into rows: cover, title, a coloured stats line, author and
 * three flags driven by the summary's fields. All of it runs inside one catch, so a failing row
 * prints the error instead of throwing.
 */
package com.sollalix.zhuishushenqi.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.model.BookSummary;
import com.sollalix.zhuishushenqi.util.BaseViewAdapter;
import com.sollalix.zhuishushenqi.widget.CoverView;

public final class SearchResultAdapter extends BaseViewAdapter
{
  public SearchResultAdapter(LayoutInflater inflater)
  {
    super(inflater, R.layout.list_item_search_result);
  }

  @Override
  protected final int[] getChildViewIds()
  {
    return new int[] { R.id.iv_cover, R.id.tv_title, R.id.tv_short_intro, R.id.prom_label, R.id.tv_intro, R.id.tv_author, R.id.month_tag };
  }

  @Override
  protected final void update(int position, Object item)
  {
    BookSummary summary = (BookSummary)item;
    try
    {
      getView(0, CoverView.class).setImageUrl(summary.getFullCover(), R.drawable.cover_default);
      setText(1, summary.getTitle());
      // The stats line is HTML that Html.fromHtml turns into coloured spans. The retention ratio
      // keeps one decimal with a percent sign, so 45.67 shows as "45.7%".
      setText(2, Html.fromHtml("<font color='#FC5D33'>" + summary.getLatelyFollower() + "</font><font color= '#b2b2b2'>人气   </font><font color='#FC5D33'>" + String.format("%.1f%%", new Object[] { Float.valueOf(summary.getRetentionRatio()) }) + "</font><font color= '#b2b2b2'>读者留存</font>"));
      // The promotion label is hidden when there is no link.
      setGone(3, TextUtils.isEmpty(summary.getPromLink()));
      // The intro view shows only for the content type "picture".
      setGone(4, !"picture".equals(summary.getContentType()));
      setText(5, summary.getAuthor());
      setGone(6, !summary.isAllowMonthly());
    }
    catch (Throwable throwable)
    {
      throwable.printStackTrace();
    }
  }
}
