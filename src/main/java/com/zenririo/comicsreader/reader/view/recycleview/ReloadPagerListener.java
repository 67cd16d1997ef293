/*
 * Click handler for a failed page's reload button. It asks the adapter to load the same page into
 * the same holder again, so the retry shows up in that row.
 */
package com.zenririo.comicsreader.reader.view.recycleview;

import android.view.View;

import com.zenririo.comicsreader.bean.PagerBean;

/**
 * 加载失败页的"重新加载": 用同一个 holder 再加载一次这一页
 */
class ReloadPagerListener implements View.OnClickListener {

    private PagerListAdapter adapter;
    private PagerListAdapter.PagerViewHolder holder;
    private PagerBean pager;

    ReloadPagerListener(PagerListAdapter adapter, PagerListAdapter.PagerViewHolder holder, PagerBean pager) {
        this.adapter = adapter;
        this.holder = holder;
        this.pager = pager;
    }

    @Override
    public void onClick(View v) {
        adapter.loadImage(holder, pager);
    }
}
