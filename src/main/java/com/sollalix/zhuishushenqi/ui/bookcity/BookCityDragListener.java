/*
 * Persists a drag-and-drop reorder of the city list. drop reloads every row from BookCityDao and
 * moves the dragged entry with the activity's removeCity and insertCity helpers. It then rewrites
 * each row's BookCity_Order to match its new position and flags the activity as changed.
 */
package com.sollalix.zhuishushenqi.ui.bookcity;

import android.content.ContentValues;

import com.mobeta.android.dslv.DragSortListView;
import com.sollalix.zhuishushenqi.db.BookCity.BookCityDao;
import com.sollalix.zhuishushenqi.db.BookCity.BookCityInfo;
import com.sollalix.zhuishushenqi.db.helper.DatabaseHelper;

import java.util.ArrayList;

final class BookCityDragListener
  implements DragSortListView.DropListener
{
  private BookCityDragActivity dragActivity;

  BookCityDragListener(BookCityDragActivity activity)
  {
    this.dragActivity = activity;
  }

  @Override
  public final void drop(int from, int to)
  {
    BookCityDao.getInstance();
    ArrayList list = BookCityDao.findAll();
    BookCityInfo fromInfo = (BookCityInfo)list.get(from);
    BookCityInfo toInfo = (BookCityInfo)list.get(to);
    // Only moves between two editable entries take effect. A drop onto the same position, or one
    // involving a locked entry, leaves the table untouched.
    if ((fromInfo.getCan_Edit() == 1) && (toInfo.getCan_Edit() == 1) && (from != to))
    {
      this.dragActivity.removeCity(list, from);
      this.dragActivity.insertCity(list, fromInfo, to);
      // Orders are renumbered from 1 in list sequence. After moving index 3 to index 0 in a
      // four-row list, the rows in their new order get 1, 2, 3 and 4.
      for (int i = 0; i < list.size(); i++)
      {
        BookCityDao.getInstance(); String str = ((BookCityInfo)list.get(i)).getBookCity_Id();
        ContentValues values = new ContentValues();
        values.put("BookCity_Order", Integer.valueOf(i + 1));
        DatabaseHelper.getInstance().update("BookCityInfo", values, "BookCity_Id=?", new String[] { str });
      }
      BookCityDragActivity.setOrderChanged(this.dragActivity, true);
    }
  }
}
