/*
 * Runnable that reports a block of pages inserted at the front of the adapter. Its count is the
 * size of the stored list at the moment the task runs.
 */
package com.zenririo.comicsreader.reader.view.recycleview;

import com.zenririo.comicsreader.bean.PagerBean;

import java.util.List;

/**
 * 通知列表前面插入了页, 当前看到的页留在原处
 */
class PrependPagersTask implements Runnable {

    private PagerListAdapter adapter;
    private List<PagerBean> pagers;

    PrependPagersTask(PagerListAdapter adapter, List<PagerBean> pagers) {
        this.adapter = adapter;
        this.pagers = pagers;
    }

    @Override
    public void run() {
        // Range inserts at position 0, instead of a full refresh, let the RecyclerView keep the
        // rows already on screen in place.
        adapter.notifyItemRangeInserted(0, pagers.size());
    }
}
