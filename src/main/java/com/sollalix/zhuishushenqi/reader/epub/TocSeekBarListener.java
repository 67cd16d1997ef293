/*
 * Scrolls the table-of-contents list to follow the dialog's seek bar. Progress counts from the far
 * end of the bar: a value p selects row max − p − 4, the maximum selects row 0, and 0 leaves the
 * list where it is. No move is made while the dialog's scrolling flag is set.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import android.widget.SeekBar;

final class TocSeekBarListener
  implements SeekBar.OnSeekBarChangeListener
{
  private EpubReaderTocDialog dialog;

  TocSeekBarListener(EpubReaderTocDialog paramEpubReaderTocDialog)
  {
    this.dialog = paramEpubReaderTocDialog;
  }

  @Override
  public final void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
  {
    if (this.dialog.sortDown.booleanValue())
    {
      // For example, max 200 and progress 50 select row 146.
      if ((paramInt != 0) && (paramInt != paramSeekBar.getMax()) && (!this.dialog.scrolling))
        this.dialog.chapterList.setSelection(-4 + (this.dialog.seekBar.getMax() - paramInt));
      // Reaching the maximum jumps to the first row.
      if ((paramInt == paramSeekBar.getMax()) && (!this.dialog.scrolling))
      {
        this.dialog.chapterList.setSelection(0);
        return;
      }
    }
    else
    {
      // Uses the same mapping as the sorted-down branch above.
      if ((paramInt != 0) && (paramInt != paramSeekBar.getMax()) && (!this.dialog.scrolling))
        this.dialog.chapterList.setSelection(-4 + (this.dialog.seekBar.getMax() - paramInt));
      if ((paramInt == paramSeekBar.getMax()) && (!this.dialog.scrolling))
      {
        this.dialog.chapterList.setSelection(0);
        return;
      }
    }
  }

  @Override
  public final void onStartTrackingTouch(SeekBar paramSeekBar)
  {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar paramSeekBar)
  {
  }
}
