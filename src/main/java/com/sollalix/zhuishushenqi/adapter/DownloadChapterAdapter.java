/*
 * Shows downloadable chapters as numbered cells, styling each one by its chapterDnldStatus string
 * and its selected flag. Each cell hands its clicks to a DownloadClickListener. The
 * package-private fields (chapters, locked, listener, selectedSize, selectedPages, resetRequested)
 * are state shared with that listener, which changes them and reports the running size to
 * OnDownloadChangeListener. setChapters must run before any click, because the listener unboxes
 * locked and indexes chapters.
 */
package com.sollalix.zhuishushenqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.db.DownloadChapterInfo;
import com.sollalix.zhuishushenqi.db.helper.DatabaseHelper;

import java.util.ArrayList;

public final class DownloadChapterAdapter extends BaseAdapter
{
  /**
   * Null until setChapters. getCount and getItem return 0 and null in that case, but getView and
   * the click listener index it directly.
   */
  ArrayList<DownloadChapterInfo> chapters;
  private Context context;
  private boolean free;
  OnDownloadChangeListener listener;
  /**
   * Boxed and null until setChapters; DownloadClickListener unboxes it on every click.
   */
  Boolean locked;
  /**
   * Running total of getPartsize over the chapters selected by clicks, kept up to date by
   * DownloadClickListener.
   */
  long selectedSize = 0L;
  /**
   * Running total of getTotalpage over the selected chapters; unlike selectedSize, a reset does
   * not zero it.
   */
  int selectedPages = 0;
  /**
   * When set, the next click zeroes selectedSize before adding or subtracting and then clears this
   * flag.
   */
  boolean resetRequested = false;

  public DownloadChapterAdapter(Context context, boolean free, OnDownloadChangeListener listener)
  {
    this.context = context;
    this.listener = listener;
    this.free = free;
    LayoutInflater.from(context);
    DatabaseHelper.getInstance();
  }

  public final ArrayList<DownloadChapterInfo> getChapters()
  {
    return this.chapters;
  }

  @Override
  public final int getCount()
  {
    if (this.chapters != null)
      return this.chapters.size();
    return 0;
  }

  @Override
  public final Object getItem(int position)
  {
    if (this.chapters != null)
      return (DownloadChapterInfo)this.chapters.get(position);
    return null;
  }

  @Override
  public final long getItemId(int position)
  {
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    // Used only by the last branch, for statuses other than "7", "5" and "2".
    int freeFlagVisibility = View.VISIBLE;
    DownloadViewHolder holder;
    if (convertView == null)
    {
      holder = new DownloadViewHolder();
      View itemView = LayoutInflater.from(this.context).inflate(R.layout.cartoon_download_item, null);
      holder.itemView = itemView;
      holder.freeFlag = ((ImageView)itemView.findViewById(R.id.download_free_flag));
      holder.downloadingFlag = ((ImageView)itemView.findViewById(R.id.downloading_flag));
      holder.pauseButton = ((ImageView)itemView.findViewById(R.id.pause_btn));
      holder.chapterText = ((TextView)itemView.findViewById(R.id.tv_gridView_item));
      holder.selected = Boolean.valueOf(false);
      itemView.setTag(holder);
    }
    else
    {
      holder = (DownloadViewHolder)convertView.getTag();
    }
    // Status "7" gets the solid background with the free, pause and downloading flags all hidden.
    if (this.chapters.get(position).chapterDnldStatus.equals("7"))
    {
      holder.itemView.setBackgroundResource(R.drawable.cartoon_download_btn_bg_solid);
      holder.freeFlag.setVisibility(View.INVISIBLE);
      holder.pauseButton.setVisibility(View.INVISIBLE);
      holder.downloadingFlag.setVisibility(View.INVISIBLE);
    }
    else if (this.chapters.get(position).chapterDnldStatus.equals("5"))
    {
      // Status "5" shows the pause background and pause button. The literal 0 is View.VISIBLE and
      // 8 is View.GONE, so the free flag shows only for non-VIP chapters.
      holder.itemView.setBackgroundResource(R.drawable.cartoon_download_btn_bg_pause);
      holder.freeFlag.setVisibility(!this.chapters.get(position).isVip() ? 0 : 8);
      holder.pauseButton.setVisibility(View.VISIBLE);
      holder.downloadingFlag.setVisibility(View.INVISIBLE);
    }
    else if (this.chapters.get(position).chapterDnldStatus.equals("2"))
    {
      // Status "2" shows the downloading flag, with the same free-flag rule.
      holder.itemView.setBackgroundResource(R.drawable.cartoon_download_btn_bg);
      holder.freeFlag.setVisibility(!this.chapters.get(position).isVip() ? 0 : 8);
      holder.pauseButton.setVisibility(View.INVISIBLE);
      holder.downloadingFlag.setVisibility(View.VISIBLE);
    }
    else
    {
      // For any other status, VIP chapters hide the free flag and the rest show it. The background
      // turns red while the chapter's isSelected is true.
      if (this.free)
      {
        if (this.chapters.get(position).isVip())
          freeFlagVisibility = View.GONE;
      }
      else
      {
        if (this.chapters.get(position).isVip())
          freeFlagVisibility = View.GONE;
      }
      holder.freeFlag.setVisibility(freeFlagVisibility);
      holder.pauseButton.setVisibility(View.INVISIBLE);
      holder.downloadingFlag.setVisibility(View.INVISIBLE);
      if (this.chapters.get(position).isSelected)
        holder.itemView.setBackgroundResource(R.drawable.cartoon_download_btn_bg_red);
      else
        holder.itemView.setBackgroundResource(R.drawable.cartoon_download_btn_bg);
    }
    // index is zero-based, so index 0 is labelled "第1话".
    int number = 1 + this.chapters.get(position).index;
    holder.chapterText.setText("第" + number + "话");
    View itemView = holder.itemView;
    // A fresh listener is attached on every bind with this position, so a recycled cell's clicks
    // act on the chapter it now shows.
    holder.itemView.setOnClickListener(new DownloadClickListener(this, itemView, position));
    return holder.itemView;
  }

  public final void requestReset()
  {
    this.resetRequested = true;
  }

  /**
   * Replaces the list and lock state, then redraws every cell.
   */
  public final void setChapters(ArrayList<DownloadChapterInfo> chapters, boolean locked)
  {
    this.chapters = chapters;
    this.locked = Boolean.valueOf(locked);
    notifyDataSetChanged();
  }

  /**
   * selected mirrors the chapter's isSelected; DownloadClickListener writes it, but getView does
   * not read it.
   */
  public static final class DownloadViewHolder
  {
    public TextView chapterText;
    public ImageView downloadingFlag;
    View itemView;
    public ImageView pauseButton;
    public ImageView freeFlag;
    public Boolean selected;
  }

  /**
   * Both callbacks receive the updated selectedSize along with the clicked position and chapter.
   */
  public static abstract interface OnDownloadChangeListener
  {
    public abstract void onDeselected(long selectedSize, int position, DownloadChapterInfo chapter);

    public abstract void onSelected(long selectedSize, int position, DownloadChapterInfo chapter);
  }
}
