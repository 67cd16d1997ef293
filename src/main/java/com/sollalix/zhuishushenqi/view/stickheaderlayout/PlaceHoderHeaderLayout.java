/*
 * Searches its view tree for the list on each call instead of keeping a reference, so a list added
 * later is still found. With no list, the scroll setter does nothing and isAtTop returns true.
 */
package com.sollalix.zhuishushenqi.view.stickheaderlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * The page of one tab under the stick header: it holds the tab's list, reports the list's
 * scrolling and tells whether the list shows its top.
 */
public class PlaceHoderHeaderLayout extends FrameLayout {

    public PlaceHoderHeaderLayout(Context context) {
        super(context);
    }

    public PlaceHoderHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The first list inside this layout, or null. */
    public AbsListView getListView() {
        return findList(this);
    }

    /**
     * The search is depth-first in child order, so a nested list inside an earlier child wins over
     * a direct list in a later child.
     */
    private static AbsListView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof AbsListView) {
                return (AbsListView) child;
            }
            if (child instanceof ViewGroup) {
                AbsListView list = findList((ViewGroup) child);
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    public void setOnListViewScrollListener(AbsListView.OnScrollListener listener) {
        AbsListView list = getListView();
        if (list != null) {
            list.setOnScrollListener(listener);
        }
    }

    /** True when the list is hidden or scrolled to its first row. */
    public boolean isAtTop() {
        AbsListView list = getListView();
        // An empty or hidden list has nothing to scroll, so it counts as being at the top.
        if (list == null || list.getVisibility() != View.VISIBLE || list.getChildCount() == 0) {
            return true;
        }
        // The first row must also sit fully down at the padding. With paddingTop 10, a top of 10
        // counts as at top, while a top of 4 means 6 px have been scrolled.
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }
}
