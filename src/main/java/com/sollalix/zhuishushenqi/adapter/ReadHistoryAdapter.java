/*
 * Shows reading-history entries in a list. For each new row, getView inflates
 * readhistory_info_content, caches its five views in a ViewHolder and stores it as the row tag. On
 * reuse, it takes the holder back from the tag. It then fills cover, title, author, last chapter
 * and last read time from the entry at that position. The constructor's list is used directly, so
 * the count and rows follow its current contents.
 */
package com.sollalix.zhuishushenqi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.db.ReadHistory.ReadHistoryInfo;
import com.sollalix.zhuishushenqi.widget.CoverView;

import java.util.ArrayList;

public final class ReadHistoryAdapter extends BaseAdapter
{
  private Context context;
  private ArrayList<ReadHistoryInfo> histories;
  /**
   * Holds the row bound most recently. It is reassigned on every getView call, so it only means
   * something during that call.
   */
  private ReadHistoryAdapter.ViewHolder holder;

  public ReadHistoryAdapter(Context paramContext, ArrayList<ReadHistoryInfo> paramArrayList)
  {
    this.context = paramContext;
    this.histories = paramArrayList;
  }

  @Override
  public final int getCount()
  {
    return this.histories.size();
  }

  @Override
  public final Object getItem(int paramInt)
  {
    return this.histories.get(paramInt);
  }

  @Override
  public final long getItemId(int paramInt)
  {
    // Every row reports id 0, so ids cannot tell entries apart.
    return 0L;
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    if (paramView == null)
    {
      paramView = View.inflate(this.context, R.layout.readhistory_info_content, null);
      this.holder = new ReadHistoryAdapter.ViewHolder();
      this.holder.cover = ((CoverView)paramView.findViewById(R.id.read_history_cover));
      this.holder.bookName = ((TextView)paramView.findViewById(R.id.read_history_bookName));
      this.holder.authorName = ((TextView)paramView.findViewById(R.id.read_history_authorName));
      this.holder.lastChapter = ((TextView)paramView.findViewById(R.id.read_history_lastChapter));
      this.holder.lastDate = ((TextView)paramView.findViewById(R.id.read_history_lastDate));
      // Storing the holder as the tag lets recycled rows skip the findViewById lookups.
      paramView.setTag(this.holder);
    }
    else
    {
      this.holder = ((ReadHistoryAdapter.ViewHolder)paramView.getTag());
    }
    this.holder.cover.setImageUrl(this.histories.get(paramInt).getBook_Cover_Url());
    this.holder.bookName.setText(this.histories.get(paramInt).getBook_Name());
    this.holder.authorName.setText(this.histories.get(paramInt).getAuthor_Name());
    // Text prefixes label the last chapter title and the last read time. The date is shown exactly
    // as the entry returns it.
    this.holder.lastChapter.setText("阅读到: " + this.histories.get(paramInt).getLast_ChapterTitle());
    this.holder.lastDate.setText("上次阅读时间：" + this.histories.get(paramInt).getLast_Date());
    return paramView;
  }

  static final class ViewHolder
  {
    CoverView cover;
    TextView bookName;
    TextView authorName;
    TextView lastChapter;
    TextView lastDate;
  }
}
