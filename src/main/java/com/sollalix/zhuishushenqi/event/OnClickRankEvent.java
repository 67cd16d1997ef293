/*
 * Event carrying the clicked rank summary and an isMale flag. Both are fixed by the constructor
 * and exposed only through getters.
 */
package com.sollalix.zhuishushenqi.event;

import com.sollalix.zhuishushenqi.model.BookRankSummary;

public class OnClickRankEvent
{
  private BookRankSummary mBookRankSummary;
  private boolean mIsMale;

  public OnClickRankEvent(BookRankSummary bookRankSummary, boolean isMale)
  {
    this.mBookRankSummary = bookRankSummary;
    this.mIsMale = isMale;
  }

  public BookRankSummary getBookRankSummary()
  {
    return this.mBookRankSummary;
  }

  public boolean isMale()
  {
    return this.mIsMale;
  }
}
