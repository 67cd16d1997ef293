/*
 * Keeps the TOC dialog's seek bar and scrolling flag in step with its chapter list.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import android.widget.AbsListView;

final class TocScrollListener
  implements AbsListView.OnScrollListener
{
  private EpubReaderTocDialog dialog;
  
  TocScrollListener(EpubReaderTocDialog dialog)
  {
    this.dialog = dialog;
  }
  
  /**
   * Progress is the total minus the first visible row, e.g. 200 rows with row 50 first gives 150;
   * at the top or bottom it is left alone. Both sort orders use the same formula.
   */
  public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    if (this.dialog.sortDown.booleanValue())
    {
      if ((firstVisibleItem != 0) && (firstVisibleItem != totalItemCount - visibleItemCount))
      {
        this.dialog.seekBar.setProgress(totalItemCount - firstVisibleItem);
        return;
      }
    }
    else if ((firstVisibleItem != 0) && (firstVisibleItem != totalItemCount - visibleItemCount)) {
      this.dialog.seekBar.setProgress(totalItemCount - firstVisibleItem);
    }
  }
  
  /**
   * State 0 is SCROLL_STATE_IDLE; any other state marks the list as scrolling.
   */
  public final void onScrollStateChanged(AbsListView view, int scrollState)
  {
    if (scrollState == 0)
    {
      this.dialog.scrolling = false;
      return;
    }
    this.dialog.scrolling = true;
  }
}
