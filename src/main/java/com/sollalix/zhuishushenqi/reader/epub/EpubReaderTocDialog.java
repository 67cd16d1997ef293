/*
 * Shows an EpubChapterLoader's chapters in a side dialog with a sort button, a fast-scroll seek
 * bar and per-chapter lock and cache marks. setData must supply the loader and cached file names
 * before the dialog is shown, since view creation and onStart read them. When the stored sort-down
 * flag is set, rows show a sorted copy and list positions go through reverseIndex, so clicks,
 * highlights and the seek bar all use original chapter order. TocAdapter fills each row, and the
 * scroll, sort and seek-bar listener classes act on the package-private fields.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.adapter.ObjectListAdapter;
import com.sollalix.zhuishushenqi.model.ChapterLink;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;
import com.sollalix.zhuishushenqi.view.VerticalSeekBar;

import java.util.LinkedList;

public class EpubReaderTocDialog
  extends DialogFragment
  implements AdapterView.OnItemClickListener
{
  TocAdapter adapter;
  ListView chapterList;
  EpubChapterLoader loader;
  /**
   * Receives the chosen chapter's index in original order as its which argument.
   */
  private DialogInterface.OnClickListener itemClickListener;
  /**
   * Names of cached chapter files, compared with urlEncode(link) + ".epub".
   */
  private LinkedList<String> cachedFiles;
  /**
   * When true, no row shows the lock icon.
   */
  private boolean allFree;
  /**
   * Theme for the dialog and row colours; stays 0 for background modes without a case.
   */
  private int style;
  ImageButton sortButton;
  Boolean sortDown;
  VerticalSeekBar seekBar;
  /** 列表是否正在滚动 */
  boolean scrolling;
  private TextView titleView;
  
  public EpubReaderTocDialog() {}
  
  @SuppressLint({"ValidFragment"})
  private EpubReaderTocDialog(boolean all)
  {
    this.allFree = all;
  }
  
  /**
   * Maps between list position and chapter index for the reversed order; e.g. with 100 chapters, 0
   * becomes 99 and 99 becomes 0, and applying it twice restores the value.
   */
  int reverseIndex(int index)
  {
    return this.loader.getChapterCount() - 1 - index;
  }
  
  public static EpubReaderTocDialog newInstance(boolean all)
  {
    return new EpubReaderTocDialog(all);
  }
  
  /**
   * Non-VIP chapters are always free; a VIP chapter is free only when the key map has order index
   * + 1, e.g. index 4 needs key 5. An exception also counts as free.
   */
  private boolean isChapterFree(ChapterLink chapterLink, int index)
  {
    if (!chapterLink.isVip()) {
      return true;
    }
    try
    {
      chapterLink.getLink().substring(chapterLink.getLink().lastIndexOf("/") + 1);
      return this.loader.getChapterUrls().containsKey(index + 1);
    }
    catch (Exception e) {}
    return true;
  }
  
  final ChapterLink[] getChapters()
  {
    return this.loader.getChapterCopy();
  }
  
  /**
   * Works on a copy so the loader's array keeps its order.
   */
  final ChapterLink[] getSortedChapters()
  {
    ChapterLink[] chapters = this.loader.getChapterCopy();
    com.handmark2.pulltorefresh.library.internal.e.a(chapters);
    return chapters;
  }
  
  public final void setItemClickListener(DialogInterface.OnClickListener listener)
  {
    this.itemClickListener = listener;
  }
  
  public final void setData(EpubChapterLoader loader, LinkedList<String> cachedFiles)
  {
    this.loader = loader;
    this.cachedFiles = cachedFiles;
  }
  
  public void onCancel(DialogInterface dialog)
  {
    super.onCancel(dialog);
  }
  
  /**
   * Readers with the feature enabled get one fixed style; otherwise the background mode, default
   * 6, picks one of four. setStyle(1, ...) is STYLE_NO_TITLE.
   */
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.sortDown = SharedPreferencesUtil.get(getActivity(), "IsTocSortDown", false);
    if (AppUtil.isReaderFeatureEnabled(getActivity())) {
      this.style = R.style.TocDialogYJ_EpubAndCartoon;
    }
    else
    {
      int bgMode = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "pref_key_bg_mode", 6);
      switch (bgMode)
      {
      default: 
        break;
      case 6: 
        this.style = R.style.TocDialogDZ_EpubAndCartoon;
        break;
      case 2: 
        this.style = R.style.TocDialogSS_EpubAndCartoon;
        break;
      case 10: 
        this.style = R.style.TocDialogTH_EpubAndCartoon;
        break;
      case 3: 
        this.style = R.style.TocDialogLDS_EpubAndCartoon;
        break;
      }
    }
    setStyle(1, this.style);
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    try
    {
      View view = inflater.inflate(R.layout.epub_toc_dialog, container, false);
      // 1 is FEATURE_NO_TITLE; the -1 height below is MATCH_PARENT, so the dialog fills the height
      // at the left edge.
      getDialog().requestWindowFeature(1);
      Window window = getDialog().getWindow();
      window.getDecorView().setPadding(0, 0, 0, 0);
      WindowManager.LayoutParams lp = window.getAttributes();
      // Width is 89.5% of the first value returned for the app, e.g. 1080 gives 966.
      int w = (int)(com.handmark2.pulltorefresh.library.internal.e.h(ZSReaderSDK.getApp())[0] * 0.895F);
      lp.width = w;
      lp.height = -1;
      lp.gravity = Gravity.LEFT;
      lp.windowAnimations = R.style.EpbTocDialogAnimation;
      window.setAttributes(lp);
      window.setBackgroundDrawable(new ColorDrawable());
      this.titleView = ((TextView)view.findViewById(R.id.dialog_toc_title_2));
      view.findViewById(R.id.dialog_toc_2);
      this.chapterList = ((ListView)view.findViewById(R.id.dialog_toc_list_2));
      this.sortButton = ((ImageButton)view.findViewById(R.id.sort_toc));
      this.seekBar = ((VerticalSeekBar)view.findViewById(R.id.progress_seek));
      // The seek bar appears only for more than 50 chapters.
      if (this.loader.getChapterCount() > 50) {
        this.seekBar.setVisibility(View.VISIBLE);
      } else {
        this.seekBar.setVisibility(View.GONE);
      }
      if (this.sortDown.booleanValue()) {
        this.sortButton.setImageResource(R.drawable.toc_sort_down);
      } else {
        this.sortButton.setImageResource(R.drawable.toc_sort_up);
      }
      // Rows inflate with the dialog's theme so the style's colours apply to them.
      this.adapter = new TocAdapter(LayoutInflater.from(new ContextThemeWrapper(getActivity(), this.style)));
      this.chapterList.setAdapter(this.adapter);
      this.chapterList.setOnItemClickListener(this);
      this.chapterList.setOnScrollListener(new TocScrollListener(this));
      this.sortButton.setOnClickListener(new TocSortClickListener(this));
      this.seekBar.setOnSeekBarChangeListener(new TocSeekBarListener(this));
      return view;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }
  
  public void onDismiss(DialogInterface dialog)
  {
    super.onDismiss(dialog);
  }
  
  /**
   * Position becomes a chapter index when the list is reversed, e.g. 100 chapters and position 0
   * gives 99.
   */
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    if (this.itemClickListener != null) {
      int i = position;
      if (this.sortDown.booleanValue()) {
        i = reverseIndex(position);
      }
      this.itemClickListener.onClick(getDialog(), i);
    }
  }
  
  /**
   * Items are reloaded on every resume, so a change of sort order shows here.
   */
  public void onResume()
  {
    super.onResume();
    if (this.sortDown.booleanValue())
    {
      if (this.loader != null) {
        this.adapter.setItems(getSortedChapters());
      }
    }
    else if (this.loader != null) {
      this.adapter.setItems(getChapters());
    }
  }
  
  /**
   * Puts the current chapter about four rows below the top and sets the seek bar opposite to the
   * list position, as TocScrollListener does. E.g. with 100 chapters and current 10: normal order
   * gives selection 6 and progress 89, sorted gives selection 85 and progress 10.
   */
  public void onStart()
  {
    super.onStart();
    if (this.loader == null) {
      return;
    }
    this.seekBar.setMax(this.loader.getChapterCount());
    this.titleView.setText(this.loader.getTitle());
    int current = this.loader.getCurrentIndex();
    if (current == -1)
    {
      this.chapterList.setSelection(0);
      return;
    }
    if (this.sortDown.booleanValue())
    {
      this.chapterList.setSelection(Math.max(reverseIndex(current) - 4, 0));
      this.seekBar.setProgress(Math.max(current, 0));
      return;
    }
    this.chapterList.setSelection(Math.max(current - 4, 0));
    this.seekBar.setProgress(Math.max(reverseIndex(current), 0));
  }
  
  /**
   * getView stores the row's item and views in fields and then calls updateRow, which reads them,
   * so the two must run in that order.
   */
  final class TocAdapter
    extends ObjectListAdapter<ChapterLink>
  {
    private LayoutInflater inflater;
    /**
     * Colours for normal, current and locked titles, chosen in updateRow.
     */
    private int colorNormal = com.handmark2.pulltorefresh.library.internal.e.a(getActivity(), R.attr.dialog_text_color, style);
    private int colorHighlight = com.handmark2.pulltorefresh.library.internal.e.a(getActivity(), R.attr.dialog_text_color_highlight, style);
    private int colorDisabled = com.handmark2.pulltorefresh.library.internal.e.a(getActivity(), R.attr.dialog_text_color_disable, style);
    private ImageView readableIcon;
    private ImageView cacheIcon;
    private TextView titleText;
    private ChapterLink current;
    
    public TocAdapter(LayoutInflater inflater)
    {
      this.inflater = inflater;
    }
    
    private void updateRow(int index)
    {
      try
      {
        TextView textView = this.titleText;
        String allos = this.current.getTitle();
        String kong;
        // The part count sets the indent: 3 parts show the last part; 4 parts add " - " at padding
        // 25 unless part 2 is "0"; 5 parts add " - " when part 3 is "0", else three spaces at
        // padding 35. E.g. "a_b_1_c" shows " - c"; other counts show the last part.
        String[] onInn = allos.split("_");
        // 标题按 "_" 分段，段数决定缩进层级
        switch (onInn.length - 2)
        {
        case 1: 
          kong = onInn[onInn.length - 1];
          break;
        case 2: 
          if ("0".equals(onInn[2]))
          {
            kong = onInn[onInn.length - 1];
            break;
          }
          this.titleText.setPadding(25, 0, 0, 0);
          kong = " - " + onInn[onInn.length - 1];
          break;
        case 3: 
          if ("0".equals(onInn[3]))
          {
            this.titleText.setPadding(25, 0, 0, 0);
            kong = " - " + onInn[onInn.length - 1];
            break;
          }
          this.titleText.setPadding(35, 0, 0, 0);
          kong = "   " + onInn[onInn.length - 1];
          break;
        default: 
          kong = onInn[onInn.length - 1];
          break;
        }
        textView.setText(kong);
        // The current chapter is highlighted; for others the cache icon shows only when the file
        // is cached and the chapter is free.
        if (index == EpubReaderTocDialog.this.loader.getCurrentIndex())
        {
          this.titleText.setTextColor(this.colorHighlight);
        }
        else
        {
          String fileName = AppUtil.urlEncode(this.current.getLink()) + ".epub";
          if ((EpubReaderTocDialog.this.cachedFiles != null) && (EpubReaderTocDialog.this.cachedFiles.contains(fileName)) && (isChapterFree(this.current, index))) {
            this.cacheIcon.setVisibility(View.VISIBLE);
          } else {
            this.cacheIcon.setVisibility(View.GONE);
          }
          this.titleText.setTextColor(this.colorNormal);
        }
        // allFree hides the lock icon; otherwise a locked chapter shows it and is greyed out
        // unless it is the current one.
        if (EpubReaderTocDialog.this.allFree)
        {
          this.readableIcon.setVisibility(View.GONE);
          if (index != EpubReaderTocDialog.this.loader.getCurrentIndex()) {
            this.titleText.setTextColor(this.colorNormal);
          } else {
            this.titleText.setTextColor(this.colorHighlight);
          }
        }
        else if (!isChapterFree(this.current, index))
        {
          this.readableIcon.setVisibility(View.VISIBLE);
          if (index != EpubReaderTocDialog.this.loader.getCurrentIndex()) {
            this.titleText.setTextColor(this.colorDisabled);
          } else {
            this.titleText.setTextColor(this.colorHighlight);
          }
        }
        else
        {
          this.readableIcon.setVisibility(View.GONE);
          if (index != EpubReaderTocDialog.this.loader.getCurrentIndex())
          {
            this.titleText.setTextColor(this.colorNormal);
            return;
          }
          this.titleText.setTextColor(this.colorHighlight);
        }
      }
      catch (Exception e) {}
    }
    
    public final View getView(int position, View convertView, ViewGroup parent)
    {
      this.current = ((ChapterLink)getItem(position));
      if (convertView == null) {
        convertView = this.inflater.inflate(R.layout.epub_list_item_toc, parent, false);
      }
      // A null item leaves the recycled view as it was.
      if (this.current == null) {
        return convertView;
      }
      this.titleText = ((TextView)convertView.findViewById(R.id.tv_title_2));
      this.cacheIcon = ((ImageView)convertView.findViewById(R.id.iv_chapter_cache_2));
      this.readableIcon = ((ImageView)convertView.findViewById(R.id.iv_readable_2));
      // For the reversed list this turns the position into the chapter index, so updateRow always
      // works in chapter order.
      int index = reverseIndex(position);
      if (EpubReaderTocDialog.this.sortDown.booleanValue())
      {
        updateRow(index);
        return convertView;
      }
      updateRow(position);
      return convertView;
    }
  }
}
