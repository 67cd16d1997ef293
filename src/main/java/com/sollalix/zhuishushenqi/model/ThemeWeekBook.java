/*
 * Links one Book to an activity string and an int order, with no logic beyond getters and setters;
 * order is 0 when unset.
 */
package com.sollalix.zhuishushenqi.model;

public class ThemeWeekBook
{
  private String activity;
  private Book book;
  private int order;

  public String getActivity()
  {
    return this.activity;
  }

  public Book getBook()
  {
    return this.book;
  }

  public int getOrder()
  {
    return this.order;
  }

  public void setActivity(String activity)
  {
    this.activity = activity;
  }

  public void setBook(Book book)
  {
    this.book = book;
  }

  public void setOrder(int order)
  {
    this.order = order;
  }
}
