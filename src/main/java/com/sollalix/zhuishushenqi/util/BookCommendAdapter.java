/*
 * Pager adapter with one recommended-book page per list entry. Each page is inflated once, cached
 * in itemViews by position and reused whenever the pager requests that position again. The four
 * child-view fields only point at the page that instantiateItem last bound. Pages match pager keys
 * by identity, and indexOfView maps a page back to its position.
 */
package com.sollalix.zhuishushenqi.util;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.api.ApiService;
import com.sollalix.zhuishushenqi.model.BookRankDetail;
import com.sollalix.zhuishushenqi.widget.CoverView;

import java.util.List;

public class BookCommendAdapter extends PagerAdapter
  implements View.OnClickListener
{
  Context context;
  private List<BookRankDetail> books;
  private CoverView coverView;
  private TextView titleView;
  private TextView authorView;
  private TextView latelyFollowerView;
  /**
   * Sized from the list once in the constructor and left null when the list is null. A list that
   * grows afterwards would make instantiateItem index past the array's end.
   */
  private View[] itemViews;

  public BookCommendAdapter(Context paramContext, List<BookRankDetail> paramList)
  {
    this.context = paramContext;
    this.books = paramList;
    if (this.books != null)
      this.itemViews = new View[this.books.size()];
  }

  public final int indexOfView(View paramView)
  {
    // Linear search using equals, returning -1 for a view that is no page of this adapter.
    for (int i = 0; i < this.itemViews.length; i++)
      if ((this.itemViews[i] != null) && (this.itemViews[i].equals(paramView)))
        return i;
    return -1;
  }

  @Override
  public void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject)
  {
    // The view stays cached, so a later instantiateItem for this position re-adds the same view
    // instead of inflating.
    paramViewGroup.removeView(this.itemViews[paramInt]);
  }

  @Override
  public int getCount()
  {
    return this.books.size();
  }

  @Override
  public Object instantiateItem(ViewGroup paramViewGroup, int paramInt)
  {
    if (this.itemViews[paramInt] == null)
    {
      View localView2 = View.inflate(paramViewGroup.getContext(), R.layout.commend_books_layout, null);
      this.coverView = ((CoverView)localView2.findViewById(R.id.book_cover));
      this.titleView = ((TextView)localView2.findViewById(R.id.title_tv));
      this.authorView = ((TextView)localView2.findViewById(R.id.auther_tv));
      this.latelyFollowerView = ((TextView)localView2.findViewById(R.id.latelyFollower_tv));
      localView2.findViewById(R.id.state_tv);
      this.itemViews[paramInt] = localView2;
    }
    else
    {
      // Bind to the cached page's own child views, not those of the last inflated page
      this.coverView = ((CoverView)this.itemViews[paramInt].findViewById(R.id.book_cover));
      this.titleView = ((TextView)this.itemViews[paramInt].findViewById(R.id.title_tv));
      this.authorView = ((TextView)this.itemViews[paramInt].findViewById(R.id.auther_tv));
      this.latelyFollowerView = ((TextView)this.itemViews[paramInt].findViewById(R.id.latelyFollower_tv));
    }
    BookRankDetail localBookRankDetail = (BookRankDetail)this.books.get(paramInt);
    this.coverView.setImageUrl(ApiService.IMAGE_BASE_URL + localBookRankDetail.getCover(), R.drawable.cover_default);
    this.titleView.setText(localBookRankDetail.getTitle());
    this.authorView.setText(localBookRankDetail.getAuthor());
    this.latelyFollowerView.setText(String.valueOf(localBookRankDetail.getLatelyFollower()));
    // Each instantiation attaches a new listener bound to the current book, replacing the earlier
    // one.
    this.itemViews[paramInt].setOnClickListener(new RecommendClickListener(this, localBookRankDetail));
    View localView1 = this.itemViews[paramInt];
    paramViewGroup.addView(localView1);
    return this.itemViews[paramInt];
  }

  @Override
  public boolean isViewFromObject(View paramView, Object paramObject)
  {
    return paramView == paramObject;
  }

  @Override
  public void onClick(View paramView)
  {
  }
}
