/*
 * A ViewPager subclass with only the code and XML constructors, behaving exactly as ViewPager
 * does.
 */
package com.sollalix.zhuishushenqi.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class BookCityViewPager extends ViewPager
{
  public BookCityViewPager(Context context)
  {
    super(context);
  }

  public BookCityViewPager(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
}
