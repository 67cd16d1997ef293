/*
 * Click handler for a failed page's change-quality button. At click time it looks up the shared
 * ComicsReaderManager and passes the page's chapter id, page id and index to the host's reader
 * listener.
 */
package com.zenririo.comicsreader.reader.view.recycleview;

import android.view.View;

import com.zenririo.comicsreader.bean.PagerBean;
import com.zenririo.comicsreader.manager.ComicsReaderManager;

/**
 * 加载失败页的"更换清晰度": 通知宿主这一页要换清晰度
 */
class ChangeQualityListener implements View.OnClickListener {

    private PagerListAdapter adapter;
    private PagerBean pager;

    ChangeQualityListener(PagerListAdapter adapter, PagerBean pager) {
        this.adapter = adapter;
        this.pager = pager;
    }

    @Override
    public void onClick(View v) {
        ComicsReaderManager manager = ComicsReaderManager.getInstance(v.getContext());
        // Nothing happens when the manager, its reader listener or the page is missing.
        if (manager != null && manager.getmReaderListener() != null && pager != null) {
            manager.getmReaderListener().onQualityChanged(pager.chapterId, pager.pagerid, pager.pagerIndex);
        }
    }
}
