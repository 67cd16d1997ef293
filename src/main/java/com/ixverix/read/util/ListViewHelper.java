/*
 * Fixes the height of a ListView or GridView so it shows all of its items, for use inside another
 * scrolling view. setupListView measures every row through the adapter. expandGrid assumes one
 * fixed row height in dp and converts it with ScreenUtils2.dpToPx. Both return early when no
 * adapter is set, and both must be called again after the data changes.
 */
package com.ixverix.read.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sizes lists and grids that sit inside other scrolling views.
 */
public class ListViewHelper {

    /**
     * Sets the list's height to the sum of its rows and dividers, so it shows every row.
     */
    public void setupListView(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Before the first layout the width is 0, so rows are measured with no width limit and
        // text does not wrap as it will on screen.
        int width = View.MeasureSpec.makeMeasureSpec(Math.max(listView.getWidth(), 0),
                listView.getWidth() > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: 5 rows of 40 px with 2 px dividers and no padding give
        // 200 + 4 × 2 = 208 px.
        params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
    }

    /**
     * Sets the grid's height to all its rows, each rowDp high.
     */
    public void expandGrid(GridView gridView, int rowDp) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        int columns = Math.max(gridView.getNumColumns(), 1);
        // Ceiling division: 7 items in 3 columns give 3 rows. The column count is clamped to at
        // least 1, so the division is never by zero or a negative number.
        int rows = (adapter.getCount() + columns - 1) / columns;
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = rows * ScreenUtils2.dpToPx(rowDp) + gridView.getPaddingTop() + gridView.getPaddingBottom();
        gridView.setLayoutParams(params);
    }
}
