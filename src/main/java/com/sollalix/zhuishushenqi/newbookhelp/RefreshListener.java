/*
 * Pull-to-refresh on a my-book-help list: it calls the fragment's loadData. Paging to later pages
 * is a separate path, in LastItemListener.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.widget.ListView;

import com.handmark2.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling a my-book-help list reloads its first page.
 */
final class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private MyBookHelpFragment fragment;

    RefreshListener(MyBookHelpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.loadData();
    }
}
