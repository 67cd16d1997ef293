/*
 * Keeps the table of contents seek bar in step with scrolling of its chapter list. It also raises
 * sortFlag while the list moves so that TocSeekBarListener does not push the list back while the
 * seek bar is updated.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.widget.AbsListView;

final class TocScrollListener implements AbsListView.OnScrollListener
{
	private CartoonReaderTocDialog dialog;
	
	TocScrollListener(CartoonReaderTocDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void onScroll(AbsListView paramAbsListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
		if(dialog.sortDown)
		{
			int i = totalItemCount - visibleItemCount;
			// When the first visible row is the top, or the list is at its end, the seek bar is
			// left as it is.
			if ((firstVisibleItem == 0) || (firstVisibleItem == i))
				return;
			// Progress counts from the end, for example 100 items with first row 30 gives 70.
			this.dialog.progressSeek.setProgress(totalItemCount - firstVisibleItem);
		}
		else
		{
			int j = totalItemCount - visibleItemCount;
			if ((firstVisibleItem == 0) || (firstVisibleItem == j))
				return;
			this.dialog.progressSeek.setProgress(totalItemCount - firstVisibleItem);
		}
	}

	public final void onScrollStateChanged(AbsListView paramAbsListView,
			int scrollState)
	{
		if (scrollState == SCROLL_STATE_IDLE)
		{
			// Idle clears the flag so that seek bar moves reach the list again.
			dialog.sortFlag = false;
		}
		else
		{
			dialog.sortFlag = true;
		}
	}
}
