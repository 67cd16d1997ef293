/*
 * Binds user-created book lists into rows in one of two forms. A draft shows only its book count,
 * its update date and one of two publish markers. Any other list shows the count with collectors
 * and the author, and hides the date and both markers. Both branches set every toggled view, so a
 * recycled row never keeps the other form's state.
 */
package com.sollalix.zhuishushenqi.adapter;

import android.view.LayoutInflater;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.model.UGCBookListRoot;
import com.sollalix.zhuishushenqi.util.BaseViewAdapter;
import com.sollalix.zhuishushenqi.util.DateFormatUtil;
import com.sollalix.zhuishushenqi.widget.CoverView;

public final class UgcBookAdapter extends BaseViewAdapter
{
  /**
   * Positional format strings: the first takes the book count and the collector count, the second
   * only the book count.
   */
  private String countFormat = "共%1$d本  |  %2$d收藏";
  private String draftCountFormat = "共%1$d本";

  public UgcBookAdapter(LayoutInflater inflater)
  {
    super(inflater, R.layout.list_item_ugc_book);
  }

  @Override
  protected final int[] getChildViewIds()
  {
    return new int[] { R.id.cover, R.id.title, R.id.message_count, R.id.author, R.id.desc, R.id.updated, R.id.can_published, R.id.cannot_published };
  }

  @Override
  protected final void update(int position, Object item)
  {
    UGCBookListRoot.UGCBook book = (UGCBookListRoot.UGCBook)item;
    // A null item leaves the row as it was.
    if (book != null)
    {
      getView(0, CoverView.class).setImageUrl(book.getFullCover(), R.drawable.cover_default);
      setText(1, book.getTitle());
      setText(4, book.getDesc());
      if (book.isDraft())
      {
        setText(2, String.format(this.draftCountFormat, new Object[] { Integer.valueOf(book.getBookCount()) }));
        setGone(3, true);
        setText(5, DateFormatUtil.formatDate(book.getUpdated()));
        setGone(5, false);
        // a draft with at least 8 books can be published
        if (book.getBookCount() >= 8)
        {
          // With exactly 8 books the can-publish marker shows; with 7 the cannot-publish marker
          // shows instead.
          setGone(6, false);
          setGone(7, true);
          return;
        }
        setGone(6, true);
        setGone(7, false);
        return;
      }
      // A non-draft row shows the author and hides the date and both publish markers.
      setText(2, String.format(this.countFormat, new Object[] { Integer.valueOf(book.getBookCount()), Integer.valueOf(book.getCollectorCount()) }));
      setText(3, book.getAuthor());
      setGone(3, false);
      setGone(5, true);
      setGone(6, true);
      setGone(7, true);
    }
  }
}
