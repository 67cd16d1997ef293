/*
 * Opens the detail page for a book tapped in the author's book list. It first maps the list
 * position to an adapter index, then tags the launch with where the list was opened from.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sollalix.zhuishushenqi.model.BookSummary;
import com.sollalix.zhuishushenqi.util.UmengEvents;

final class AuthorBooksItemClickListener implements AdapterView.OnItemClickListener {
  private AuthorBooksActivity activity;

  AuthorBooksItemClickListener(AuthorBooksActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView,
                                int paramInt, long paramLong) {
    // ListView positions include header views, so with one header a tap at position 1 becomes
    // adapter index 0.
    paramInt = paramInt - activity.listView.getHeaderViewsCount();

    // A negative index is a header tap and an index at or past the count is a footer tap; neither
    // one is a book.
    if (paramInt < 0 || paramInt >= activity.adapter.getCount()) {
      return;
    }

    BookSummary book  = (BookSummary) activity.adapter.getItem(paramInt);

    if (book == null) {
      return;
    }

    Intent intent = BookInfoActivity.createIntent(activity, book.getId());
    String key;
    boolean flag;
    if (activity.isFromSearch) {
      UmengEvents.recordAuthorRelevantEvent(activity, "作者作品列表页点击量");
      key = "fromInput";
      flag = activity.isFromSearch;
    } else {
      UmengEvents.recordBookInfoAuthorClick(activity, "作者作品列表点击量");
      key = "fromBookinfo";
      flag = activity.isFromBookinfo;
    }

    intent.putExtra(key, flag);
    activity.startActivity(intent);
  }
}
