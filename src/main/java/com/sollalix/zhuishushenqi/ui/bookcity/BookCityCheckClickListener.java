/*
 * Toggles a city entry's stored state when its check icon is tapped. onClick asks BookCityDao
 * whether the entry is active, then swaps the icon and writes the opposite state: an active entry
 * goes to 0 and an inactive one to 1. It then marks the owning drag activity's order as changed,
 * so the activity knows the list was edited.
 */
package com.sollalix.zhuishushenqi.ui.bookcity;

import android.view.View;
import android.widget.ImageView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.db.BookCity.BookCityDao;
import com.sollalix.zhuishushenqi.db.BookCity.BookCityInfo;

final class BookCityCheckClickListener
  implements View.OnClickListener
{
  private BookCityInfo info;
  private ImageView checkView;
  private BookCityDragActivity.BookCityDragAdapter dragListener;

  BookCityCheckClickListener(BookCityDragActivity.BookCityDragAdapter adapter, BookCityInfo bookCityInfo, ImageView imageView)
  {
    this.dragListener = adapter;
    this.info = bookCityInfo;
    this.checkView = imageView;
  }

  @Override
  public final void onClick(View view) {
    // The icon and the stored value both follow the state read before the write, so each tap flips
    // the entry exactly once.
    BookCityDao.getInstance(); if (BookCityDao.isActive(this.info.getBookCity_Id())) {
      this.checkView.setImageResource(R.drawable.ic_check_button_true);
      BookCityDao.getInstance(); BookCityDao.updateState(this.info.getBookCity_Id(), 0);
    } else {
      this.checkView.setImageResource(R.drawable.ic_check_button_false);
      BookCityDao.getInstance(); BookCityDao.updateState(this.info.getBookCity_Id(), 1);
    }
    BookCityDragActivity.setOrderChanged(this.dragListener.activity, true);
  }
}
