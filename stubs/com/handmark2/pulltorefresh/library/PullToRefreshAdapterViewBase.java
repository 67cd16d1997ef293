// Part of the PullToRefresh stand-in (see PullToRefreshBase): list-like refreshable views with
// scroll and last-item listeners.
package com.handmark2.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
        implements AbsListView.OnScrollListener {
    private AbsListView.OnScrollListener scrollListener;
    private OnLastItemVisibleListener lastItemListener;

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        getRefreshableView().setOnScrollListener(this);
    }

    public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        lastItemListener = listener;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int state) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, state);
        }
    }

    @Override
    public final void onScroll(AbsListView view, int first, int visible, int total) {
        if (lastItemListener != null && total > 0 && first + visible >= total) {
            lastItemListener.onLastItemVisible();
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, first, visible, total);
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        T view = getRefreshableView();
        return view.getChildCount() == 0
                || (view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= view.getPaddingTop());
    }
}
