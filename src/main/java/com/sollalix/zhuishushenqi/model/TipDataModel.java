/*
 * Builds two lists of BookCityBean tips from BookCityDao rows. getDragTips reads findByState(0, 1)
 * and getAddTips reads findByState(1, 1), copying each row's title and id into a bean. Drag tips
 * take their list positions as ids, and add tips are numbered after them, so the two lists do not
 * share ids when both are built against the same table state. The context parameter is not read by
 * either method.
 */
package com.sollalix.zhuishushenqi.model;

import android.content.Context;

import com.sollalix.zhuishushenqi.db.BookCity.BookCityInfo;
import com.sollalix.zhuishushenqi.db.BookCity.BookCityDao;

import java.util.ArrayList;
import java.util.List;

public class TipDataModel
{
  public static List<BookCityBean> getAddTips(Context context)
  {
    // The returned instance is not kept, and the finders below are called statically.
    BookCityDao.getInstance();
    ArrayList<BookCityInfo> list = BookCityDao.findByState(1, 1);
    // Only the number of drag rows is used here, as the id offset. For example, 3 drag rows and 2
    // add rows give the add tips ids 3 and 4.
    int dragCount = BookCityDao.findByState(0, 1).size();
    List<BookCityBean> tips = new ArrayList<>();
    // With no rows the loop does not run and an empty, non-null list is returned.
    if (list.size() > 0)
      for (int i = 0; i < list.size(); i++)
      {
        BookCityBean bean = new BookCityBean();
        bean.setTitle(list.get(i).getBookCity_Title());
        // ids continue after the drag tips, which use 0..size-1
        bean.setId(dragCount + i);
        bean.set_id(list.get(i).getBookCity_Id());
        tips.add(bean);
      }
    return tips;
  }

  public static List<BookCityBean> getDragTips(Context context)
  {
    BookCityDao.getInstance();
    ArrayList<BookCityInfo> list = BookCityDao.findByState(0, 1);
    List<BookCityBean> tips = new ArrayList<>();
    if (list.size() > 0)
      for (int i = 0; i < list.size(); i++)
      {
        BookCityBean bean = new BookCityBean();
        bean.setTitle(list.get(i).getBookCity_Title());
        bean.set_id(list.get(i).getBookCity_Id());
        // Drag ids start at 0, so they match the list index.
        bean.setId(i);
        tips.add(bean);
      }
    return tips;
  }
}
