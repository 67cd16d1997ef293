/*
 * Flips the table of contents order on click. It swaps the adapter's items and the sort icon,
 * records the action, flips sortDown, moves the list and seek bar to the current chapter, and
 * saves the new order.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.view.View;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;
import com.sollalix.zhuishushenqi.util.UmengEvents;

final class TocSortClickListener implements View.OnClickListener
{
	private CartoonReaderTocDialog dialog;
	
	TocSortClickListener(CartoonReaderTocDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void onClick(View paramView)
	{
		String str;
		if (!dialog.sortDown)
		{
			// Going from ascending to descending loads the sorted list, and the reverse branch
			// loads the plain list.
			dialog.adapter.setItems(dialog.getSortedChapters());
			dialog.adapter.notifyDataSetChanged();
			dialog.sortButton.setImageResource(R.drawable.toc_sort_down);
			str = "目录倒序";
		}
		else
		{
			dialog.adapter.setItems(dialog.getChapters());
			dialog.adapter.notifyDataSetChanged();
			dialog.sortButton.setImageResource(R.drawable.toc_sort_up);
			str = "目录正序";
		}
		UmengEvents.recordReaderRecord(dialog.getActivity(), str);
		// Flipped after the items are swapped, so the steps below use the new order.
		dialog.sortDown = !dialog.sortDown;
		if(dialog.reader != null)
		{
			int i = dialog.currentIndex;
			// -1 means there is no current chapter, so the list goes to the top.
			if(i == -1)
        	{
        		dialog.tocList.setSelection(0);
        	}
        	else
        	{
        		if(dialog.sortDown)
	   			{
         			// In descending order the chapter's row is reverseIndex(i). Starting four rows
         			// above it, floored at 0, turns row 50 into selection 46.
         			dialog.tocList.setSelection(Math.max(dialog.reverseIndex(i) - 4, 0));
         			dialog.progressSeek.setProgress(Math.max(i, 0));
        		}
        		else
        		{
        			dialog.tocList.setSelection(Math.max(i - 4, 0));
        			dialog.progressSeek.setProgress(Math.max(dialog.reverseIndex(i), 0));
        		}
        	}
		}
		// The new order is written to shared preferences under IsTocSortDown.
		SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "IsTocSortDown", dialog.sortDown);
	}
}
