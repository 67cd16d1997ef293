/*
 * Binds one ranked book per list row on top of BaseViewAdapter. The constructor picks the row
 * layout, getChildViewIds lists the row's child views in a fixed order, and update fills those
 * views from a BookRankDetail.
 */
package com.sollalix.zhuishushenqi.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.model.BookRankDetail;
import com.sollalix.zhuishushenqi.util.BaseViewAdapter;
import com.sollalix.zhuishushenqi.widget.CoverView;

public final class BookRankAdapter extends BaseViewAdapter
{
  /**
   * Taken once from the inflater's context so that update can format the follower and retention
   * strings for each row.
   */
  private Resources resources;

  public BookRankAdapter(LayoutInflater inflater)
  {
    super(inflater, R.layout.list_item_ori_book);
    this.resources = inflater.getContext().getResources();
  }

  @Override
  protected final int[] getChildViewIds()
  {
    // update reaches these views by their position in this array (0 is the cover, 4 the retention
    // text, 5 its separator), so reordering it changes which view each index reaches.
    return new int[] { R.id.iv_cover, R.id.tv_title, R.id.tv_short_intro, R.id.tv_follower_count, R.id.tv_retention_ratio, R.id.tv_retention_separate, R.id.tv_author, R.id.tv_category, R.id.month_tag };
  }

  @Override
  protected final void update(int position, Object item)
  {
    BookRankDetail detail = (BookRankDetail)item;
    getView(0, CoverView.class).setImageUrl(detail.getFullCover(), R.drawable.cover_default);
    setText(1, detail.getTitle());
    setText(2, detail.getShortIntro());
    setText(3, this.resources.getString(R.string.follower_count_format, new Object[] { Integer.valueOf(detail.getLatelyFollower()) }));
    setText(4, this.resources.getString(R.string.retention_ratio_format, new Object[] { detail.getRetentionRatio() }));
    // A null retention ratio hides both the ratio text and its separator, even though the text was
    // already set on the line before.
    setGone(4, detail.getRetentionRatio() == null);
    setGone(5, detail.getRetentionRatio() == null);
    setText(6, detail.getAuthor());
    setText(7, detail.getCat());
    setGone(8, !detail.isAllowMonthly());
  }
}
