/*
 * Binds one entry of a user book list into a row: the curator's comment, then the book's month
 * tag, title, follower count, cover, author, scaled word count and category. The category step
 * sits in its own catch, so a failure there prints and leaves the rest of the row bound.
 */
package com.sollalix.zhuishushenqi.adapter;

import android.view.LayoutInflater;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.model.UGCBookDetail;
import com.sollalix.zhuishushenqi.util.BaseViewAdapter;
import com.sollalix.zhuishushenqi.widget.CoverView;

public final class UgcBookDetailAdapter extends BaseViewAdapter
{
  public UgcBookDetailAdapter(LayoutInflater inflater)
  {
    super(inflater, R.layout.list_item_ugcbook_detail);
  }

  @Override
  protected final int[] getChildViewIds()
  {
    return new int[] { R.id.title, R.id.message_count, R.id.desc, R.id.avatar, R.id.author, R.id.message_textcount, R.id.message_textunit, R.id.desc_layout, R.id.message_separate, R.id.message_category, R.id.month_tag };
  }

  @Override
  protected final void update(int position, Object item)
  {
    UGCBookDetail.UGCBookContainer container = (UGCBookDetail.UGCBookContainer)item;
    // The comment shows only when its trimmed length is over 6 characters; a shorter or null
    // comment hides the whole description layout. The shown text is the untrimmed comment wrapped
    // in quotes.
    if ((container.getComment() != null) && (container.getComment().trim().length() > 6))
    {
      setText(2, "“" + container.getComment() + "”");
      setGone(7, false);
    }
    else
    {
      setGone(7, true);
    }
    UGCBookDetail.UGCBookContainer.UGCBookItem book = container.getBook();
    if (book != null)
    {
      setGone(10, !book.isAllowMonthly());
      setText(0, book.getTitle());
      setText(1, String.valueOf(book.getLatelyFollower()));
      getView(3, CoverView.class).setImageUrl(book.getFullCover(), R.drawable.cover_default);
      setText(4, book.getAuthor());
      // Counts over 10000 are divided by 10000 and counts over 100 by 100, using integer division.
      // So 25000 shows "2" with the ten-thousand unit, exactly 10000 shows "100" with the hundred
      // unit, and 80 stays "80" with the plain unit.
      long wordCount = book.getWordCount();
      if (wordCount > 0L)
      {
        String unit = " 字";
        if (wordCount > 10000L)
        {
          wordCount /= 10000L;
          unit = " 万字";
        }
        else if (wordCount > 100L)
        {
          wordCount /= 100L;
          unit = " 百字";
        }
        setText(5, "" + wordCount);
        setText(6, unit);
      }
      // The scaled value is tested here, but scaling never turns a positive count into 0, so these
      // views hide only when the original count is 0 or less.
      setGone(5, wordCount <= 0L);
      setGone(6, wordCount <= 0L);
      // The separator is always hidden for this row.
      setGone(8, true);
      try
      {
        // The category is set only when cat is non-null. A non-empty major category shows the
        // minor category; otherwise cat is shown, or "_" when cat is empty.
        if (book.getCat() != null)
        {
          String category;
          if (!book.getMajorCate().isEmpty())
          {
            book.getMajorCate();
            category = book.getMinorCate();
          }
          else
          {
            category = !book.getCat().isEmpty() ? book.getCat() : "_";
          }
          setText(9, category);
        }
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
      }
    }
  }
}
