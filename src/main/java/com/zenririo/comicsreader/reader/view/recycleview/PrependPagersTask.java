/*
 * Runnable that splices a batch of pages in at index 0 of the adapter's list and reports the
 * inserted range.
 */
package com.zenririo.comicsreader.reader.view.recycleview;

import com.zenririo.comicsreader.bean.PagerBean;

import java.util.List;

/**
 * 在列表前面插入页并通知, 当前看到的页留在原处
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
        adapter.pagers.addAll(0, pagers);
        // The count comes from the inserted batch itself, so the reported range 0 to size-1 covers
        // exactly the new rows.
        adapter.notifyItemRangeInserted(0, pagers.size());
    }
}
