package com.sollalix.zhuishushenqi.reader.epub;

import android.view.View;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;
import com.sollalix.zhuishushenqi.util.UmengEvents;

final class TocSortClickListener implements View.OnClickListener
{
  private EpubReaderTocDialog dialog;

  TocSortClickListener(EpubReaderTocDialog paramEpubReaderTocDialog)
  {
    this.dialog = paramEpubReaderTocDialog;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (this.dialog.isSortDown.booleanValue())
    {
      this.dialog.tocAdapter.setChapters(this.dialog.getSortUpChapters());
      this.dialog.tocAdapter.notifyDataSetChanged();
      this.dialog.sortImage.setImageResource(R.drawable.toc_sort_up);
      UmengEvents.recordReaderRecord(this.dialog.getActivity(), "");
    }
    else
    {
      this.dialog.tocAdapter.setChapters(this.dialog.getSortDownChapters());
      this.dialog.tocAdapter.notifyDataSetChanged();
      this.dialog.sortImage.setImageResource(R.drawable.toc_sort_down);
      UmengEvents.recordReaderRecord(this.dialog.getActivity(), "");
    }
    this.dialog.isSortDown = Boolean.valueOf(!this.dialog.isSortDown.booleanValue());
    if (this.dialog.chapterLoader != null)
    {
      int i = this.dialog.chapterLoader.getCurrentIndex();
      if (i == -1)
      {
        this.dialog.listView.setSelection(0);
      }
      else if (this.dialog.isSortDown.booleanValue())
      {
        this.dialog.listView.setSelection(Math.max(EpubReaderTocDialog.reverseIndex(this.dialog, i) - 4, 0));
        this.dialog.seekBar.setProgress(Math.max(i, 0));
      }
      else
      {
        this.dialog.listView.setSelection(Math.max(i - 4, 0));
        this.dialog.seekBar.setProgress(Math.max(EpubReaderTocDialog.reverseIndex(this.dialog, i), 0));
      }
    }
    SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "IsTocSortDown", this.dialog.isSortDown.booleanValue());
  }
}
