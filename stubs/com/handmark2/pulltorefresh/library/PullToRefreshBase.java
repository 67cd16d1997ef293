// Stand-in for the pull-to-refresh widget of the PullToRefresh library (renamed package
// com.handmark2; the library is served only as sources): wraps a refreshable view; dragging down
// while that view is at its top, or setRefreshing(), calls the OnRefreshListener.
package com.handmark2.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /** The obfuscated name of OnLastItemVisibleListener. */
    public interface a extends OnLastItemVisibleListener {
    }

    private final T refreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> refreshListener;
    private boolean refreshing;
    private float downY = -1;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first row at the top. */
    protected abstract boolean isReadyForPullStart();

    public final T getRefreshableView() {
        return refreshableView;
    }

    /** The obfuscated name of getRefreshableView. */
    public final T i() {
        return getRefreshableView();
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setPullToRefreshEnabled(boolean enable) {
        setMode(enable ? Mode.PULL_FROM_START : Mode.DISABLED);
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    public final void setRefreshing() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    /** The obfuscated name of setRefreshing. */
    public final void b() {
        setRefreshing();
    }

    public final void onRefreshComplete() {
        refreshing = false;
    }

    /** The obfuscated name of onRefreshComplete. */
    public final void o() {
        onRefreshComplete();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = isReadyForPullStart() ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                return downY >= 0 && event.getY() - downY > getResources().getDisplayMetrics().density * 16;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (downY < 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (event.getY() - downY > getResources().getDisplayMetrics().density * 64) {
                setRefreshing();
            }
            downY = -1;
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            downY = -1;
        }
        return true;
    }
}
