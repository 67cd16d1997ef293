/*
 * ListView that registers itself as its own scroll listener and checks each scroll callback to see
 * whether the last row is on screen; when it is, the stored LoadMoreListener is called.
 */
package com.sollalix.zhuishushenqi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that tells its listener when the last row scrolls into view, so the host can load the
 * next page. A null listener turns paging off.
 */
public class ScrollLoadListView extends ListView implements AbsListView.OnScrollListener {

	public interface LoadMoreListener {
		void onLoadMore();
	}

	public interface OnLastItemListener extends LoadMoreListener {
	}

	private LoadMoreListener lastItemListener;

	public ScrollLoadListView(Context context) {
		this(context, null);
	}

	public ScrollLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The view listens to its own scrolling, so this registration has to stay for paging to
		// work.
		super.setOnScrollListener(this);
	}

	public void setOnLastItemListener(LoadMoreListener listener) {
		this.lastItemListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: firstVisibleItem 10, visibleItemCount 5, totalItemCount 15 gives 15 >= 15 and
		// fires. The check runs on every scroll callback, so the host is called again each time
		// while the last row stays visible. An empty list never fires.
		if (lastItemListener != null && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			lastItemListener.onLoadMore();
		}
	}
}
