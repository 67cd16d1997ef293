/*
 * Holds an ok flag and one MyActivity, which carries a title, an _id and a list of ThemeWeekBook
 * entries, so reading a theme's books goes through getActivity, then getBooks, then each entry's
 * getBook.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.List;

public class ThemeWeekModel
{
  private ThemeWeekModel.MyActivity activity;
  private boolean ok;

  public ThemeWeekModel.MyActivity getActivity()
  {
    return this.activity;
  }

  public boolean isOk()
  {
    return this.ok;
  }

  public void setActivity(ThemeWeekModel.MyActivity activity)
  {
    this.activity = activity;
  }

  public void setOk(boolean ok)
  {
    this.ok = ok;
  }

  /**
   * Non-static inner class, so it can only be created through an existing ThemeWeekModel, for
   * example model.new MyActivity().
   */
  public class MyActivity
  {
    private List<ThemeWeekBook> books;
    private String title;
    private String _id;

    public MyActivity()
    {
    }

    public List<ThemeWeekBook> getBooks()
    {
      return this.books;
    }

    public String getTitle()
    {
      return this.title;
    }

    public String get_id()
    {
      return this._id;
    }

    public void setBooks(List<ThemeWeekBook> books)
    {
      this.books = books;
    }

    public void setTitle(String title)
    {
      this.title = title;
    }

    public void set_id(String id)
    {
      this._id = id;
    }
  }
}
