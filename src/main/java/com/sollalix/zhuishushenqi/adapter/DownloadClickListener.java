/*
 * Handles a tap on one chapter cell. It toggles selection for the chapter at the captured
 * position, updates the adapter's size and page totals, tells the adapter's listener, and then
 * redraws the list. It reads and writes the adapter's package fields directly, so chapters and
 * locked must already be set through setChapters.
 */
package com.sollalix.zhuishushenqi.adapter;

import android.view.View;

final class DownloadClickListener
  implements View.OnClickListener
{
  private DownloadChapterAdapter adapter;
  private int position;
  private View view;

  DownloadClickListener(DownloadChapterAdapter adapter, View view, int position)
  {
    this.adapter = adapter;
    this.view = view;
    this.position = position;
  }

  @Override
  public final void onClick(View clicked)
  {
    // The holder is read from the tag that getView put on the captured cell view.
    DownloadChapterAdapter.DownloadViewHolder holder = (DownloadChapterAdapter.DownloadViewHolder)this.view.getTag();
    // Nothing happens while the adapter is locked or when the chapter's status is "7".
    if ((!this.adapter.locked.booleanValue()) && (!this.adapter.chapters.get(this.position).chapterDnldStatus.equals("7")))
    {
      // Status "5" also ignores taps.
      if (this.adapter.chapters.get(this.position).chapterDnldStatus.equals("5"))
        return;
      // Only an unselected chapter with status "0" gets selected; every other case falls through
      // to deselection.
      if ((!Boolean.TRUE.equals(this.adapter.chapters.get(this.position).isSelected)) && (this.adapter.chapters.get(this.position).chapterDnldStatus.equals("0")))
      {
        holder.selected = Boolean.valueOf(true);
        this.adapter.chapters.get(this.position).isSelected = true;
        if (this.adapter.resetRequested)
        {
          this.adapter.selectedSize = 0L;
          this.adapter.resetRequested = false;
        }
        this.adapter.selectedSize += this.adapter.chapters.get(this.position).getPartsize();
        this.adapter.selectedPages += this.adapter.chapters.get(this.position).getTotalpage();
        this.adapter.listener.onSelected(this.adapter.selectedSize, this.position, this.adapter.chapters.get(this.position));
      }
      else
      {
        // Status "2" is left unchanged, so a chapter in that state cannot be deselected here.
        if (this.adapter.chapters.get(this.position).chapterDnldStatus.equals("2"))
          return;
        holder.selected = Boolean.valueOf(false);
        this.adapter.chapters.get(this.position).isSelected = false;
        if (this.adapter.resetRequested)
        {
          this.adapter.selectedSize = 0L;
          this.adapter.resetRequested = false;
        }
        // If a reset is pending, the total restarts from 0 first, so deselecting a chapter with
        // partsize 300 leaves selectedSize at -300.
        this.adapter.selectedSize -= this.adapter.chapters.get(this.position).getPartsize();
        this.adapter.selectedPages -= this.adapter.chapters.get(this.position).getTotalpage();
        this.adapter.listener.onDeselected(this.adapter.selectedSize, this.position, this.adapter.chapters.get(this.position));
      }
      this.adapter.notifyDataSetChanged();
    }
  }
}
