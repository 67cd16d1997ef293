/*
 * Switches the table of contents between the dialog's two chapter lists and swaps the sort icon,
 * then logs an event. It then repositions the list and seek bar around the loader's current
 * chapter and stores the new order under IsTocSortDown.
 */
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
    // Tests the flag before it is flipped below: when down, it loads getChapters and shows the up
    // icon; otherwise it loads the sorted list and shows the down icon.
    if (this.dialog.sortDown.booleanValue())
    {
      this.dialog.adapter.setItems(this.dialog.getChapters());
      this.dialog.adapter.notifyDataSetChanged();
      this.dialog.sortButton.setImageResource(R.drawable.toc_sort_up);
      UmengEvents.recordReaderRecord(this.dialog.getActivity(), "");
    }
    else
    {
      this.dialog.adapter.setItems(this.dialog.getSortedChapters());
      this.dialog.adapter.notifyDataSetChanged();
      this.dialog.sortButton.setImageResource(R.drawable.toc_sort_down);
      UmengEvents.recordReaderRecord(this.dialog.getActivity(), "");
    }
    this.dialog.sortDown = Boolean.valueOf(!this.dialog.sortDown.booleanValue());
    if (this.dialog.loader != null)
    {
      int i = this.dialog.loader.getCurrentIndex();
      // -1 means there is no current chapter: the list goes to the top and the seek bar is left
      // alone.
      if (i == -1)
      {
        this.dialog.chapterList.setSelection(0);
      }
      else if (this.dialog.sortDown.booleanValue())
      {
        // Places the list four rows above the current chapter, clamped at 0. For example, index 10
        // gives row 6 in ascending order and index 2 gives row 0. In descending order the reversed
        // index is used instead.
        this.dialog.chapterList.setSelection(Math.max(this.dialog.reverseIndex(i) - 4, 0));
        this.dialog.seekBar.setProgress(Math.max(i, 0));
      }
      else
      {
        this.dialog.chapterList.setSelection(Math.max(i - 4, 0));
        this.dialog.seekBar.setProgress(Math.max(this.dialog.reverseIndex(i), 0));
      }
    }
    // Written after every tap, so the stored value matches the flag just set.
    SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "IsTocSortDown", this.dialog.sortDown.booleanValue());
  }
}
