/*
 * Adds nothing to ViewPager beyond the two constructors needed for creation in code and from XML.
 */
package com.sollalix.zhuishushenqi.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class HomeViewPager extends ViewPager
{
  public HomeViewPager(Context context)
  {
    super(context);
  }

  public HomeViewPager(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
}
