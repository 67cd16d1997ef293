/*
 * Binds book-list search results (SearchListModel.BookList) into rows. Each row shows a title, a
 * count line, a description, one or three covers, a quality flag and, when present, a title with
 * highlighted keywords. The whole bind runs inside a catch, so any exception prints and skips the
 * remaining steps for that row.
 */
package com.sollalix.zhuishushenqi.adapter;

import android.view.LayoutInflater;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.model.SearchListModel;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.BaseViewAdapter;
import com.sollalix.zhuishushenqi.widget.CoverView;

public final class SearchListAdapter extends BaseViewAdapter
{
  public SearchListAdapter(LayoutInflater inflater)
  {
    super(inflater, R.layout.list_item_search_list_result);
  }

  @Override
  protected final int[] getChildViewIds()
  {
    return new int[] { R.id.iv_cover, R.id.tv_title, R.id.tv_short_intro, R.id.tv_intro, R.id.qulity_flag, R.id.iv_cover2, R.id.iv_cover3 };
  }

  @Override
  protected final void update(int position, Object item)
  {
    SearchListModel.BookList bookList = (SearchListModel.BookList)item;
    try
    {
      setText(1, bookList.getTitle());
      // For example, 12 books and 340 collectors give "12本  |  340收藏".
      setText(2, String.format("%d本  |  %d收藏", new Object[] { Integer.valueOf(bookList.getBookCount()), Integer.valueOf(bookList.getCollectorCount()) }));
      setText(3, bookList.getDesc());
      String[] covers = bookList.getCovers();
      // The three cover slots are filled only when there are more than two covers. Otherwise only
      // slot 0 is set, from getFullCover(), and slots 5 and 6 are left untouched.
      if ((covers != null) && (covers.length > 2))
      {
        getView(0, CoverView.class).setImageUrl(bookList.getFullCover(covers[0]), R.drawable.cover_default);
        getView(5, CoverView.class).setImageUrl(bookList.getFullCover(covers[1]), R.drawable.cover_default);
        getView(6, CoverView.class).setImageUrl(bookList.getFullCover(covers[2]), R.drawable.cover_default);
      }
      else
      {
        getView(0, CoverView.class).setImageUrl(bookList.getFullCover(), R.drawable.cover_default);
      }
      // The quality flag shows only when getIsDistillate is true.
      if (bookList.getIsDistillate())
        setGone(4, false);
      else
        setGone(4, true);
      try
      {
        // The highlight step has its own catch, so a failure here, such as a null highlight, keeps
        // the plain title and the rest of the row. With keywords present, the title is set again
        // through AppUtil.highlightKeywords.
        String[] highlightTitle = bookList.getHighlight().getTitle();
        if ((highlightTitle != null) && (highlightTitle.length > 0))
          setText(1, AppUtil.highlightKeywords(bookList.getTitle(), highlightTitle));
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
      }
    }
    catch (Throwable throwable)
    {
      throwable.printStackTrace();
    }
  }
}
