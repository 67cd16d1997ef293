/*
 * Groups the activity with the intro TextView and its "more" overlay so one toggle listener can
 * reach all three; every field is final and set once.
 */
package com.sollalix.zhuishushenqi.ui;

import android.view.View;
import android.widget.TextView;

/**
 * The intro text of a book detail and its "more" overlay, for expanding and collapsing.
 */
final class BookIntroHolder
{
  final BookInfoActivity activity;
  final TextView introView;
  final View moreLayout;

  BookIntroHolder(BookInfoActivity activity, TextView introView, View moreLayout)
  {
    this.activity = activity;
    this.introView = introView;
    this.moreLayout = moreLayout;
  }
}
