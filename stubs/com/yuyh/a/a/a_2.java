/*
 * Stand-in for yuyh EasyAdapter's EasyLVAdapter (com.yuyh.easyadapter.abslistview, not served
 * here), under the names the code calls: a ListView adapter over a list, where subclasses bind
 * each row in a(holder, position, item). Fields: a = context, b = the list.
 */
package com.yuyh.a.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class a_2<T> extends BaseAdapter {

    protected Context a;
    protected List<T> b;
    private final int[] layoutIds;
    private final LayoutInflater inflater;

    public a_2(Context context, List<T> list, int... layoutIds) {
        this.a = context;
        this.b = list == null ? new ArrayList<T>() : list;
        this.layoutIds = layoutIds;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Binds one row.
     */
    public abstract void a(b_2 holder, int position, T item);

    @Override
    public int getCount() {
        return b == null ? 0 : b.size();
    }

    @Override
    public T getItem(int position) {
        return b.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        b_2 holder;
        if (convertView == null) {
            holder = new b_2(a, inflater.inflate(layoutIds[0], parent, false));
        } else {
            holder = (b_2) convertView.getTag();
        }
        a(holder, position, getItem(position));
        return holder.getConvertView();
    }

    /**
     * Shows list from now on (the adapter keeps the caller's list).
     */
    public void setData(List<T> list) {
        b = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    /**
     * Shows nothing. The list that was shown is left as it was: callers clear() and then
     * setData() the same list with new contents.
     */
    public void clear() {
        b = new ArrayList<T>();
        notifyDataSetChanged();
    }
}
