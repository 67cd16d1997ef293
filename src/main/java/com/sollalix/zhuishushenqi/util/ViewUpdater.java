/*
 * Gives typed access to a row's child views, either from the views field, which must be set before
 * textView(int) is called, or from the View[] kept in a row's tag.
 */
package com.sollalix.zhuishushenqi.util;

import android.view.View;
import android.widget.TextView;

/**
 * The child views of a list row, kept in the row's tag by ViewHolderAdapter.initialize.
 */
public final class ViewUpdater
{
  public View[] views;

  public static View[] childrenOf(View view)
  {
    return (View[]) view.getTag();
  }

  public TextView textView(int index)
  {
    return (TextView) this.views[index];
  }

  public TextView textView(View view, int index)
  {
    return (TextView) childrenOf(view)[index];
  }
}
