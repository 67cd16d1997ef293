/*
 * Generic BaseAdapter base that keeps its items in a List. It reports the list size as the count
 * and each position as the item id, and subclasses supply getView.
 */
package com.sollalix.zhuishushenqi.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ObjectListAdapter<T> extends BaseAdapter
{
  private List<T> items = new ArrayList();

  public void setItems(List<T> paramList)
  {
    if (paramList == null)
      return;
    // The caller's list is kept by reference. Later changes to that list show up here, and a later
    // array setItems clears and refills that same list.
    this.items = paramList;
    notifyDataSetChanged();
  }

  public void setItems(T[] paramArrayOfT)
  {
    // A null array is ignored and the current items stay.
    if (paramArrayOfT == null)
      return;
    this.items.clear();
    int i = paramArrayOfT.length;
    for (int j = 0; j < i; j++)
      this.items.add(paramArrayOfT[j]);
    notifyDataSetChanged();
  }

  public final List<T> getItems()
  {
    return this.items;
  }

  @Override
  public int getCount()
  {
    return this.items.size();
  }

  @Override
  public T getItem(int paramInt)
  {
    return this.items.get(paramInt);
  }

  @Override
  public long getItemId(int paramInt)
  {
    return paramInt;
  }
}
