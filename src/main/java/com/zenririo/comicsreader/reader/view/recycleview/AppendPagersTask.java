/*
 * Runnable that refreshes the whole adapter, for posting after pages have been appended to its
 * list.
 */
package com.zenririo.comicsreader.reader.view.recycleview;

/**
 * 通知列表后面加了页
 */
class AppendPagersTask implements Runnable {

    private PagerListAdapter adapter;

    AppendPagersTask(PagerListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}
