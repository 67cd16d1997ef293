/*
 * Binds table-of-contents source summaries to rows through BaseViewAdapter: host, formatted update
 * time, an update icon, latest chapter and a selection mark. A recent update changes the time
 * colour and the icon level, using colours read once in the constructor.
 */
package com.sollalix.zhuishushenqi.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.model.TocSummary;
import com.sollalix.zhuishushenqi.util.BaseViewAdapter;
import com.sollalix.zhuishushenqi.util.DateFormatUtil;

import java.util.Date;

public final class TocResourceAdapter extends BaseViewAdapter
{
  private final int textColorDeprecated;
  private final int textColorNormal;
  private int selectedIndex = -1;

  public TocResourceAdapter(LayoutInflater paramLayoutInflater)
  {
    super(paramLayoutInflater, R.layout.list_item_resource);
    Resources localResources = paramLayoutInflater.getContext().getResources();
    this.textColorNormal = localResources.getColor(R.color.third_text_normal);
    this.textColorDeprecated = localResources.getColor(R.color.deprecated_red);
  }

  /**
   * Only stores the index. The list is not refreshed here, so the mark moves on the next bind.
   */
  public final void setSelectedIndex(int paramInt)
  {
    this.selectedIndex = paramInt;
  }

  @Override
  protected final int[] getChildViewIds()
  {
    // Indices used in update: 0 host, 1 update time, 2 update icon, 3 latest chapter, 4 selection
    // mark.
    return new int[] { R.id.tv_name, R.id.tv_updated, R.id.iv_ic_updated, R.id.tv_last_chapter, R.id.resource_list_item_last_select };
  }

  @Override
  protected final void update(int paramInt, Object paramObject)
  {
    TocSummary localTocSummary = (TocSummary)paramObject;
    setText(0, localTocSummary.getHost());
    setText(1, DateFormatUtil.formatUpdatedTime(localTocSummary.getUpdated()));
    // sources updated within the last hour are highlighted
    if (new Date().getTime() - localTocSummary.getUpdated().getTime() < 3600000L)
    {
      // 3600000 ms is one hour. A source updated 30 minutes ago gives 1800000 ms and lands here
      // with icon level 1, while older sources get the normal colour and level 0.
      getView(1, TextView.class).setTextColor(this.textColorDeprecated);
      getView(2, ImageView.class).setImageLevel(1);
    }
    else
    {
      getView(1, TextView.class).setTextColor(this.textColorNormal);
      getView(2, ImageView.class).setImageLevel(0);
    }
    setText(3, localTocSummary.getLastChapter());
    if (this.selectedIndex == paramInt)
    {
      setGone(4, false);
      return;
    }
    setGone(4, true);
  }
}
