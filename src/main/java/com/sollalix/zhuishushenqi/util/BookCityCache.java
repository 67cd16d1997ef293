/*
 * Rebuilds a list of BookCityInfo entries from fetched BookCityBean items, carries each entry's
 * saved state over by matching id, and rewrites the BookCityInfo table from that list. It is a
 * single instance per process. refreshBookCityCache is the only entry point. The list field is
 * reused across calls and cleared at the start of each rebuild.
 */
package com.sollalix.zhuishushenqi.util;

import com.sollalix.zhuishushenqi.db.BookCity.BookCityDao;
import com.sollalix.zhuishushenqi.db.BookCity.BookCityInfo;
import com.sollalix.zhuishushenqi.db.helper.DatabaseHelper;
import com.sollalix.zhuishushenqi.model.BookCityBean;

import java.util.ArrayList;
import java.util.List;

public final class BookCityCache
{
  private static BookCityCache instance;
  private ArrayList<BookCityInfo> bookCityInfos = new ArrayList();

  private BookCityCache()
  {
  }

  public static synchronized BookCityCache getInstance()
  {
    if (instance == null)
      instance = new BookCityCache();
    return instance;
  }

  public final void refreshBookCityCache(List<BookCityBean> beans, List<BookCityInfo> savedInfos)
  {
    // A null or empty list on either side returns before anything changes, so the cached list and
    // the table keep their previous contents. savedInfos must be non-empty even though it only
    // supplies states.
    if (beans == null)
      return;
    if (beans.size() == 0)
      return;
    if (savedInfos == null)
      return;
    if (savedInfos.size() == 0)
      return;
    // Cleared only after the checks pass, so a rejected call keeps the old entries.
    this.bookCityInfos.clear();
    // Beans are copied in order. The loop after this one gives each entry the state of the last
    // saved entry with an equal id, and leaves an entry as constructed when no id matches.
    for (BookCityBean bean : beans)
    {
      BookCityInfo info = new BookCityInfo();
      info.setBookCity_Id(bean.get_id());
      info.setBookCity_Title(bean.getTitle());
      info.setBookCity_Gender(bean.getGender());
      info.setBookCity_Order(bean.getOrder());
      info.setBookCity_Url(bean.getUrl());
      int canEdit;
      if (bean.isCanEdit())
        canEdit = 1;
      else
        canEdit = 0;
      info.setCan_Edit(canEdit);
      this.bookCityInfos.add(info);
    }
    // Carry over the saved state of each entry.
    for (BookCityInfo info : this.bookCityInfos)
      for (BookCityInfo savedInfo : savedInfos)
        if (info.getBookCity_Id().equals(savedInfo.getBookCity_Id()))
          info.setBookCity_State(savedInfo.getBookCity_State());
    BookCityDao.getInstance();
    // Every row is deleted before the loop below hands over the rebuilt entries, so entries
    // missing from beans do not outlive this refresh.
    DatabaseHelper.getInstance().execSql("delete from BookCityInfo");
    if (this.bookCityInfos.size() > 0)
    {
      for (BookCityInfo info : this.bookCityInfos)
      {
        // Each entry's fields, including the carried-over state and the 1 or 0 edit flag, are
        // passed to e.a in this argument order.
        com.handmark2.pulltorefresh.library.internal.e.a(info.getBookCity_Id(), info.getBookCity_Title(), info.getBookCity_Order(), info.getBookCity_Gender(), info.getBookCity_Url(), info.getBookCity_State(), info.getCan_Edit());
      }
    }
  }
}
