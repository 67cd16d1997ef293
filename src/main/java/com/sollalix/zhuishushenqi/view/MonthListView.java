/*
 * Overrides only measuring, so every other ListView behavior stays as it is.
 */
package com.sollalix.zhuishushenqi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The monthly plans list. It sits inside a scrolling page, so it measures all its rows instead of
 * scrolling on its own.
 */
public class MonthListView extends ListView
{
  public MonthListView(Context context)
  {
    super(context);
  }

  public MonthListView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec's 30 size bits can hold. With
    // AT_MOST, the list measures every row and takes their total height.
    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
  }
}
