/*
 * Top bar for the web reading mode, inflated from layout XML. onFinishInflate looks up the title,
 * read-mode and chapter-URL views and attaches one shared WebActionBarClickListener to the
 * read-mode view, the chapter-URL row and the back view. Clicks reach the PagerListener set
 * through setOnBtnClickListener via dispatchButtonClick. setTitle and setChapterLink use the
 * cached views, so they only work after inflation finishes.
 */
package com.sollalix.zhuishushenqi.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;

public class ReaderWebActionBar extends RelativeLayout
{
  /**
   * Null until setOnBtnClickListener is called; dispatchButtonClick drops clicks while it is null.
   */
  PagerWidget.PagerListener listener;
  private TextView chapterUrlView;
  private TextView titleView;
  private View readModeView;

  public ReaderWebActionBar(Context context)
  {
    super(context);
  }

  public ReaderWebActionBar(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public ReaderWebActionBar(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  // Forwards a button click to the registered listener, if any.
  static void dispatchButtonClick(ReaderWebActionBar bar, int which)
  { if (bar.listener != null)
      bar.listener.onButtonClick(which);
  }

  private void setChapterUrlVisible(boolean visible)
  { findViewById(R.id.reader_ab_chapter_url_view).setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  /**
   * Runs once the children exist, and these lookups must complete before any setter is called.
   */
  protected void onFinishInflate()
  {
    super.onFinishInflate();
    this.titleView = ((TextView)findViewById(R.id.reader_oper_top_title));
    this.readModeView = findViewById(R.id.reader_ab_read_mode);
    this.chapterUrlView = ((TextView)findViewById(R.id.reader_ab_chapter_url));
    View backView = findViewById(R.id.reader_oper_back);
    WebActionBarClickListener clickListener = new WebActionBarClickListener(this);
    this.readModeView.setOnClickListener(clickListener);
    findViewById(R.id.reader_ab_chapter_url_view).setOnClickListener(clickListener);
    backView.setOnClickListener(clickListener);
  }

  /**
   * A null or empty link hides the whole URL row rather than showing blank text; any other value
   * shows the row and sets its text.
   */
  public void setChapterLink(String chapterLink)
  { if ((chapterLink == null) || ("".equals(chapterLink))) {
      setChapterUrlVisible(false);
      return;
    }
    setChapterUrlVisible(true);
    this.chapterUrlView.setText(chapterLink);
  }

  public void setOnBtnClickListener(PagerWidget.PagerListener pagerListener)
  { this.listener = pagerListener;
  }

  public void setTitle(String title)
  { this.titleView.setText(title);
  }

  public void setTopicCount(String topicCount)
  {
  }
}
