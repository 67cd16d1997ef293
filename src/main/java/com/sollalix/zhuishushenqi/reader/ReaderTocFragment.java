/*
 * Shows a book's table of contents as a themed list fragment inside the reader, with a sort
 * toggle, a vertical seek bar for long books, and lock and cache markers per chapter. The host
 * must call setReader before the view is created, because onCreateView, onStart and the adapter
 * read the reader directly. onCreate picks a dialog theme from preferences, and onCreateView
 * inflates the layout with it and wires the listeners. onResume then loads chapters into
 * ChapterAdapter in the order chosen by sortDown, and onStart scrolls to the current chapter.
 * ChapterAdapter reads the fragment's flags and cached link list through its owner reference.
 */
package com.sollalix.zhuishushenqi.reader;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.adapter.ObjectListAdapter;
import com.sollalix.zhuishushenqi.model.ChapterLink;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;
import com.sollalix.zhuishushenqi.view.VerticalSeekBar;

import java.util.LinkedList;

public class ReaderTocFragment extends Fragment implements View.OnTouchListener
{
  PagerWidget.PagerListener pagerListener;
  ReaderTocFragment.ChapterAdapter tocAdapter;
  ImageButton sortButton;
  /**
   * Boxed flag loaded in onCreate from the IsTocSortDown preference; onResume, onStart and
   * ChapterAdapter.getView all branch on it, so it must be set before the view appears.
   */
  Boolean sortDown;
  VerticalSeekBar progressSeekBar;
  Reader reader;
  ListView tocList;
  private TextView titleView;
  boolean showLocked;
  private boolean ignoreNetworkCheck;
  /**
   * Links of chapters held locally; a chapter whose link is in this list and is unlocked shows the
   * cache icon. When null, every cache icon is hidden.
   */
  private LinkedList<String> cachedLinkUrls;
  private ReaderTocFragment.TocSwipeListener swipeListener;
  /**
   * Position of the last ACTION_DOWN, compared against each move event in onTouch to detect a left
   * swipe.
   */
  private float touchDownX = 0.0F;
  private float touchDownY = 0.0F;
  private int themeStyle;
  private boolean allChaptersFree;

  /**
   * The flags are held only in fields, not in an arguments bundle, so an instance the framework
   * rebuilds through the public no-arg constructor has both flags false.
   */
  @SuppressLint("ValidFragment")
private ReaderTocFragment(boolean allChaptersFree, boolean ignoreNetworkCheck)
  {
    this.allChaptersFree = allChaptersFree;
    this.ignoreNetworkCheck = ignoreNetworkCheck;
  }

  public ReaderTocFragment()
  {
  }
  
  /**
   * Maps a position between ascending and descending order; with 100 chapters, index 0 becomes 99
   * and 99 becomes 0. Applying it twice returns the original index.
   */
  private int reverseIndex(int index)
  {
    return this.reader.getChapterCount() - 1 - index;
  }

  public static ReaderTocFragment newInstance(boolean allChaptersFree, boolean ignoreNetworkCheck)
  {
    return new ReaderTocFragment(allChaptersFree, ignoreNetworkCheck);
  }

  /**
   * Non-VIP chapters are always readable; a VIP chapter counts as unlocked only when the reader's
   * chapter key map has an entry for its order. Any exception while reading the link or keys, for
   * example a null link, yields false.
   */
  private boolean isChapterUnlocked(ChapterLink link)
  {
    boolean v = false;
    if (!link.isVip())
      v = true;
    else
    {
    	try {
    		String link_str = link.getLink().substring(link.getLink().lastIndexOf("/")+1);
			String[] arr_link = link_str.split("\\?");        		
			int order = link.getOrder();
			if (this.reader.getChapterKeys().containsKey(order)) {   
				v = true;  
			}
		} catch (Exception e) {
			v = false;
		}
    }
    return v;
  }
  
  /**
   * Works on a clone so the reader's own chapter array is not passed to e.a; onResume uses this
   * when sortDown is true.
   */
  final ChapterLink[] getSortedChapters()
  {
	  ChapterLink[] chapters = this.reader.cloneChapterLinks();
     com.handmark2.pulltorefresh.library.internal.e.a(chapters);
     return chapters;
  }

  final ChapterLink[] getChapters()
  { return this.reader.cloneChapterLinks();
  }

  public final void setPagerListener(PagerWidget.PagerListener pagerListener)
  {
    this.pagerListener = pagerListener;
  }

  public final void setReader(Reader reader, LinkedList<String> cachedLinkUrls)
  {
    this.reader = reader;
    this.cachedLinkUrls = cachedLinkUrls;
  }

  public final void setSwipeListener(ReaderTocFragment.TocSwipeListener swipeListener)
  {
    this.swipeListener = swipeListener;
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Night mode overrides the background mode; otherwise modes 6, 1, 10, 2 and 3 each map to a
    // style, and any other value leaves themeStyle at its default 0.
    this.sortDown = Boolean.valueOf(SharedPreferencesUtil.get(getActivity(), "IsTocSortDown", false));
    if (SharedPreferencesUtil.get(getActivity(), "night_mode", false))
      this.themeStyle = R.style.TocDialogYJ;
    else
    switch (SharedPreferencesUtil.get(getActivity(), "reader_background_mode", 6))
    {
    case 6:
    	this.themeStyle = R.style.TocDialogDZ;
    	break; 
    case 1:
      this.themeStyle = R.style.TocDialog;
      return;
    case 10:
    	this.themeStyle = R.style.TocDialogTH;
    	break; 
    case 2:
    	this.themeStyle = R.style.TocDialogSS;
    	break; 
    case 3:
    	this.themeStyle = R.style.TocDialogLDS;
    	break; 
    default:
      return;
    }
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
      try {
          // Inflating through a theme-wrapped clone lets the layout resolve the chosen style's
          // attributes. Any exception here, including a null reader because setReader was not
          // called, is printed and the method returns null.
          LayoutInflater themedInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), this.themeStyle));
          View rootView = themedInflater.inflate(R.layout.dialog_toc_2, container, false);
          this.titleView = ((TextView)rootView.findViewById(R.id.dialog_toc_title_2));
          rootView.findViewById(R.id.dialog_toc_2);
          this.tocList = ((ListView)rootView.findViewById(R.id.dialog_toc_list_2));
          this.sortButton = ((ImageButton)rootView.findViewById(R.id.sort_toc));
          this.progressSeekBar = ((VerticalSeekBar)rootView.findViewById(R.id.progress_seek));
          // The seek bar appears only for books with more than 50 chapters: 51 shows it and 50
          // hides it.
          if (this.reader.getChapterCount() > 50) {
              this.progressSeekBar.setVisibility(View.VISIBLE);
          } else {
              this.progressSeekBar.setVisibility(View.GONE);
          }

          if (this.sortDown.booleanValue())
              this.sortButton.setImageResource(R.drawable.toc_sort_down); else
              this.sortButton.setImageResource(R.drawable.toc_sort_up);
          // The adapter gets an inflater with the same theme, so its rows match the inflated list.
          this.tocAdapter = new ReaderTocFragment.ChapterAdapter(LayoutInflater.from(new ContextThemeWrapper(getActivity(), this.themeStyle)));
          this.tocList.setAdapter(this.tocAdapter);
          this.tocList.setOnItemClickListener(new TocItemClickListener(this));
          this.tocList.setOnTouchListener(this);
          this.tocList.setOnScrollListener(new TocScrollListener(this));
          this.sortButton.setOnClickListener(new TocSortClickListener(this));
          this.progressSeekBar.setOnSeekBarChangeListener(new TocSeekBarChangeListener(this));
          return rootView;
      } catch (Exception e) {
          e.printStackTrace();
      }
      return null;
  }

  @Override
public void onResume()
  {
    super.onResume();
	// The item order set here must match sortDown, since ChapterAdapter.getView renumbers rows
	// through reverseIndex when sortDown is true.
	if (this.sortDown) {
       if (this.reader != null)
       {
       	this.tocAdapter.setItems(getSortedChapters());
       }
	} else {
		 if (this.reader != null)
	       {
			 this.tocAdapter.setItems(getChapters());
	       }
		
	}
   }

  public void onStart()
  {
    super.onStart();
    if (this.reader == null)
    	return;
    // The seek bar's max equals the chapter count, and its progress runs opposite to the list
    // order.
    this.progressSeekBar.setMax(this.reader.getChapterCount());
    this.titleView.setText(this.reader.getSource());
    this.titleView.getPaint().setFakeBoldText(true);
    int i = this.reader.getChapterIndex();
    // An index of -1 means there is no current chapter, so the list simply starts at the top.
    if (i == -1)
    {
      this.tocList.setSelection(0);
      return;
    }
    // The selection is placed four rows above the current chapter so it shows with context. With
    // 100 chapters and index 10, descending order gives selection 85 and progress 10; ascending
    // gives selection 6 and progress 89.
    if (this.sortDown)
    {
      this.tocList.setSelection(Math.max(reverseIndex(i) - 4, 0));
      this.progressSeekBar.setProgress(Math.max(i, 0));
      return;
    }
    this.tocList.setSelection(Math.max(i - 4, 0));
    this.progressSeekBar.setProgress(Math.max(reverseIndex(i), 0));
  }

  public boolean onTouch(View view, MotionEvent event)
  {
    switch (event.getAction())
    {
    // Action codes 0 and 2 are ACTION_DOWN and ACTION_MOVE.
    case 0:
      this.touchDownX = event.getX();
      this.touchDownY = event.getY();
      break;
    case 2:
      // a mostly horizontal swipe to the left notifies the swipe listener
      float x = event.getX();
      float y = event.getY();
      // A down at x 500, then a move to x 250 with y shifted by 50, passes all three tests. The
      // down point is not reset, so each qualifying move event calls onSwipeLeft and one gesture
      // can notify the listener several times.
      if ((this.touchDownX - x > 0.0F) && (Math.abs(this.touchDownX - x) > 200.0F) && (Math.abs(this.touchDownY - y) < 200.0F))
        this.swipeListener.onSwipeLeft();
      break;
    }
    // Returning false leaves the event to the list, so scrolling and item clicks still work.
    return false;
  }

  /**
   * getView stores the current chapter and row views in fields that bindItem then reads, so
   * bindItem is only valid right after getView has set them for the same row.
   */
  final class ChapterAdapter extends ObjectListAdapter<ChapterLink>
  {
    private int disabledColor;
    private ChapterLink chapter;
    private TextView titleText;
    private ImageView lockIcon;
    private int normalColor;
    private int highlightColor;
    private LayoutInflater inflater;

    private ImageView cacheIcon;
	private ReaderTocFragment owner;

    public ChapterAdapter(LayoutInflater inflater)
    {
      super();
      this.owner = ReaderTocFragment.this;
      // The three colours are computed once at construction from the activity, a dialog text
      // colour attribute and themeStyle, so a later theme change needs a new adapter.
      this.normalColor = com.handmark2.pulltorefresh.library.internal.e.a(ReaderTocFragment.this.getActivity(), R.attr.dialog_text_color, themeStyle);
      this.highlightColor = com.handmark2.pulltorefresh.library.internal.e.a(ReaderTocFragment.this.getActivity(), R.attr.dialog_text_color_highlight, themeStyle);
      this.disabledColor = com.handmark2.pulltorefresh.library.internal.e.a(ReaderTocFragment.this.getActivity(), R.attr.dialog_text_color_disable, themeStyle);
      this.inflater = inflater;
    }

    /**
     * Here position is the chapter number in reader order, not the list row: it sets the label
     * number and is compared with the reader's current index for highlighting. Lock state is
     * decided in priority order: new-user period without ignoreNetworkCheck, then allChaptersFree,
     * then isChapterUnlocked. The current chapter always keeps the highlight colour.
     */
    private void bindItem(int position)
    {
      titleText.setText(position + 1 + ". " + this.chapter.getTitle());
      if (position == owner.reader.getChapterIndex()) {
        titleText.setTextColor(this.highlightColor);
      } else {
        String link = this.chapter.getLink();
        // The cache icon is updated only for rows other than the current chapter.
        if ((owner.cachedLinkUrls != null) && (owner.cachedLinkUrls.contains(link)) && (this.owner.isChapterUnlocked(this.chapter)))
          this.cacheIcon.setVisibility(View.VISIBLE); else
          this.cacheIcon.setVisibility(View.GONE);
        this.titleText.setTextColor(this.normalColor);
      }

      if ((AppUtil.isNewUserPeriod(this.owner.getActivity())) && (!this.owner.ignoreNetworkCheck)){
          this.lockIcon.setVisibility(View.GONE);
          if (position != owner.reader.getChapterIndex())
              this.titleText.setTextColor(this.normalColor); else
              this.titleText.setTextColor(this.highlightColor);
      } else if (this.owner.allChaptersFree){
          this.lockIcon.setVisibility(View.GONE);
          if (position != owner.reader.getChapterIndex())
              this.titleText.setTextColor(this.normalColor); else
              this.titleText.setTextColor(this.highlightColor);
      } else if (!this.owner.isChapterUnlocked(this.chapter)){
          this.lockIcon.setVisibility(View.VISIBLE);
          if (position != owner.reader.getChapterIndex())
              this.titleText.setTextColor(this.disabledColor); else
              this.titleText.setTextColor(this.highlightColor);
      } else {
          this.lockIcon.setVisibility(View.GONE);
          if (position != owner.reader.getChapterIndex())
              this.titleText.setTextColor(this.normalColor); else
              this.titleText.setTextColor(this.highlightColor);
      }
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
      this.chapter = ((ChapterLink)getItem(position));
      View itemView = convertView;
      if (convertView == null)
        itemView = this.inflater.inflate(R.layout.list_item_toc_2, parent, false);
      // A null item returns the inflated or recycled row without binding it.
      if (this.chapter == null)
        return itemView;
      this.titleText = ((TextView)itemView.findViewById(R.id.tv_title_2));
      this.cacheIcon = ((ImageView)itemView.findViewById(R.id.iv_chapter_cache_2));
      this.lockIcon = ((ImageView)itemView.findViewById(R.id.iv_readable_2));
      // With sortDown and 100 chapters, row 0 binds as position 99, so it is labelled 100 and
      // highlighted when the current index is 99.
      int reversedPosition = owner.reverseIndex(position);
      if (this.owner.sortDown)
    	  bindItem(reversedPosition);
      else
    	  bindItem(position);
      return itemView;
    }
  }

  public static abstract interface TocSwipeListener
  {
    public abstract void onSwipeLeft();
  }
}
