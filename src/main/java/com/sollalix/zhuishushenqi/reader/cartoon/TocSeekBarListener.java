/*
 * Moves the chapter list to match the seek bar, unless sortFlag shows the list itself is
 * scrolling. Without that check, the progress set while scrolling would send the list back.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.widget.SeekBar;

final class TocSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	private CartoonReaderTocDialog dialog;
	
	TocSeekBarListener(CartoonReaderTocDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void onProgressChanged(SeekBar paramSeekBar, int progress,
			boolean paramBoolean)
	{
		if(dialog.sortDown)
		{
			if ((progress != 0) && (progress != paramSeekBar.getMax()) && (!dialog.sortFlag))
			{
				// Selects the row at max minus progress minus four, so max 100 and progress 70
				// select row 26. Progress 0 does nothing here.
				dialog.tocList.setSelection(dialog.progressSeek.getMax() - progress - 1 - 3);
			}
		}
		else
		{
			if ((progress != 0) && (progress != paramSeekBar.getMax()) && (!dialog.sortFlag))
			{
				dialog.tocList.setSelection(dialog.progressSeek.getMax() - progress - 1 - 3);
			}
		}
		// At the maximum the list jumps to its first row.
		if ((progress == paramSeekBar.getMax()) && (!dialog.sortFlag))
			dialog.tocList.setSelection(0);
	}

	public final void onStartTrackingTouch(SeekBar paramSeekBar)
	{
	}

	public final void onStopTrackingTouch(SeekBar paramSeekBar)
	{
	}
}
