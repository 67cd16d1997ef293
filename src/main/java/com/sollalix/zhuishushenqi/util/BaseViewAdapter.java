/*
 * Adapts an Object array to list rows built from one layout resource. setItems swaps the array and
 * notifies observers; getView inflates the layout only when no recycled view is given and passes
 * it, with the ids from getChildViewIds, to the inherited initialize. It then calls update, which
 * hands the view to setCurrentView before the subclass hook update(i, item) fills the row.
 */
package com.sollalix.zhuishushenqi.util;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public abstract class BaseViewAdapter<V> extends ViewHolderAdapter {

	private static final Object[] EMPTY = {};
	private final LayoutInflater inflater;
	private final int layoutId;
	private final int[] children;
	private Object[] items;

	public BaseViewAdapter(Activity context, int layoutId) {
		this(context.getLayoutInflater(), layoutId);
	}

	public BaseViewAdapter(LayoutInflater inflater, int layoutId) {
		this.inflater = inflater;
		this.layoutId = layoutId;
		items = EMPTY;
		// Called during construction, before subclass field initializers run, so implementations
		// must not depend on instance fields; a null result becomes an empty array.
		int[] childs = getChildViewIds();
		children = childs == null ? new int[0] : childs;
	}

	public BaseViewAdapter(Context context, int layoutId) {
		this(LayoutInflater.from(context), layoutId);
	}

	protected abstract int[] getChildViewIds();

	public int getCount() {
		return items.length;
	}

	@SuppressWarnings("unchecked")
	public V getItem(int i) {
		return (V) items[i];
	}

	public long getItemId(int i) {
		// Ids come from hashCode, so equal items share an id.
		return items[i].hashCode();
	}

	@SuppressWarnings("unchecked")
	protected List<V> getItems() {
		// The list is backed by the array held at call time, so it cannot grow and does not follow
		// a later setItems.
		return Arrays.asList((V[]) items);
	}

	public View getView(int i, View convertView, ViewGroup viewgroup) {
		if (convertView == null)
			convertView = initialize(inflater.inflate(layoutId, null));
		update(i, convertView, getItem(i));
		return convertView;
	}

	protected View initialize(View convertView) {
		return super.initialize(convertView, children);
	}

	public void setItems(Collection<?> _items) {
		if (_items == null || _items.isEmpty())
			setItems(((Object[]) (EMPTY)));
		else
			setItems(_items.toArray());
	}

	public void setItems(Object _items[]) {
		if (_items == null)
			_items = EMPTY;
		// The array is stored without copying, so later changes the caller makes to it show in the
		// adapter.
		items = _items;
		notifyDataSetChanged();
	}

	protected void update(int i, View convertView, V item) {
		setCurrentView(convertView);
		update(i, item);
	}

	protected abstract void update(int i, V item);
}
