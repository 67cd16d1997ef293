/*
 * Binds download source summaries to rows through BaseViewAdapter, showing the host name, how many
 * chapters were read ahead, and a selection mark on the row that equals selectedIndex.
 */
package com.sollalix.zhuishushenqi.adapter;

import android.view.LayoutInflater;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.model.TocDownloadSummary;
import com.sollalix.zhuishushenqi.util.BaseViewAdapter;

public final class DownloadResourceAdapter extends BaseViewAdapter
{
  private int selectedIndex = -1;

  public DownloadResourceAdapter(LayoutInflater paramLayoutInflater)
  {
    super(paramLayoutInflater, R.layout.list_item_resource_download);
  }

  @Override
  protected final int[] getChildViewIds()
  {
    return new int[] { R.id.tv_name, R.id.tv_last_chapter, R.id.resource_list_item_last_select };
  }

  @Override
  protected final void update(int paramInt, Object paramObject)
  {
    TocDownloadSummary localTocDownloadSummary = (TocDownloadSummary)paramObject;
    setText(0, localTocDownloadSummary.getHostName());
    // A count of 12 renders as 已预读12章.
    setText(1, "已预读" + localTocDownloadSummary.getCount() + "章");
    // At the initial value of -1, no position matches and every row hides the mark.
    if (this.selectedIndex == paramInt)
    {
      setGone(2, false);
      return;
    }
    setGone(2, true);
  }
}
