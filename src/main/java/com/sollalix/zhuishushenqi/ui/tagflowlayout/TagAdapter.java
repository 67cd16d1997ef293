/*
 * Wraps a list of tags for TagFlowLayout, which asks getCount, getItem and getView to build one
 * child view per item.
 */
package com.sollalix.zhuishushenqi.ui.tagflowlayout;

import android.view.View;

import java.util.List;

/**
 * Gives a TagFlowLayout one view per tag.
 */
public abstract class TagAdapter<T> {

    private final List<T> data;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public int getCount() {
        // A null list counts as zero tags, so the layout builds nothing; getItem still reads the
        // list directly.
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(TagFlowLayout parent, int position, T t);
}
