/*
 * A TagsLayout whose children come from a TagAdapter. setAdapter clears the selection and old
 * views, then adds one faded view per item, each with a click listener that calls toggle with its
 * index. toggle is the only place the selection changes: it updates the position set, the view's
 * selected state and its alpha together, then tells the optional OnTagClickListener. The selection
 * holds positions, not items, so it only has meaning for the current adapter.
 */
package com.sollalix.zhuishushenqi.ui.tagflowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.sollalix.zhuishushenqi.widget.TagsLayout;

import java.util.Set;
import java.util.TreeSet;

/**
 * Tags laid out in rows that can be selected by tapping, at most maxSelectCount of them; a tap
 * that would pass the limit changes nothing. The selected tag views are in the selected state and
 * drawn opaque, the others faded.
 */
public class TagFlowLayout extends TagsLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, TagFlowLayout parent);
    }

    private static final float UNSELECTED_ALPHA = 0.45f;

    private TagAdapter<?> adapter;
    private OnTagClickListener onTagClickListener;
    /**
     * Any negative count means no limit; 0 blocks every selection.
     */
    private int maxSelectCount = -1;
    /**
     * A TreeSet keeps positions unique and ascending, which is the order getSelectedList returns.
     */
    private final Set<Integer> selected = new TreeSet<Integer>();

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxSelectCount(int count) {
        this.maxSelectCount = count;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    /** The positions of the selected tags, in order. */
    public Set<Integer> getSelectedList() {
        // A copy, so callers' changes cannot put the set out of step with the views' selected
        // state.
        return new TreeSet<Integer>(selected);
    }

    public TagAdapter<?> getAdapter() {
        return adapter;
    }

    public <T> void setAdapter(TagAdapter<T> adapter) {
        this.adapter = adapter;
        // Old positions would point at other tags in the new adapter, so the selection starts
        // empty.
        selected.clear();
        removeAllViews();
        int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(this, i, adapter.getItem(i));
            // A final copy of the loop index, so each listener keeps its own position.
            final int position = i;
            view.setAlpha(UNSELECTED_ALPHA);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(v, position);
                }
            });
            addView(view, new ViewGroup.LayoutParams(gap, gap));
        }
    }

    private void toggle(View view, int position) {
        if (selected.contains(position)) {
            // The int is boxed to an Integer, so Set.remove removes that value.
            selected.remove(position);
            view.setSelected(false);
            view.setAlpha(UNSELECTED_ALPHA);
        } else if (maxSelectCount < 0 || selected.size() < maxSelectCount) {
            selected.add(position);
            view.setSelected(true);
            view.setAlpha(1f);
        }
        // The listener runs after every tap, even one that changed nothing, and its return value
        // is ignored.
        if (onTagClickListener != null) {
            onTagClickListener.onTagClick(view, position, this);
        }
    }
}
