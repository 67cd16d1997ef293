/*
 * Fetch task run on the HTTP executor for one chapter request. When the chapter is ready it hands
 * it to every callback queued under its order key and undoes that key's loading count.
 */
package com.sollalix.zhuishushenqi.reader;

import java.util.List;

final class ChapterFetchCallback extends Reader.ChapterLoadTask
{

	private int order;
	private ChapterRequestQueue queue;

	ChapterFetchCallback(ChapterRequestQueue queue,int index,int order)
    {
        queue.reader.super(index);
        this.queue = queue;
        this.order = order;
    }
	
	@Override
	public void onChapterReady(ReaderChapter chapter) {
		int key = order;
		// Removing the entry makes later requests for the same key start a fresh list. Delivery is
		// posted to the reader's handler.
		List callbacks = (List) queue.pendingCallbacks.remove(Integer.valueOf(key));
		if (callbacks != null)
			queue.reader.handler.post(new ChapterDeliveryRunnable(this, callbacks, chapter));
		Integer count = (Integer) queue.pendingCounts.remove(Integer.valueOf(key));
		if (count != null) {
			// Makes one updateLoading(1, CHAPTER) call per counted request, so a stored count of 2
			// gives two calls.
			for (int remaining = count.intValue(); remaining != 0; remaining--)
				queue.reader.updateLoading(1, Reader.Type.CHAPTER);
			
		}
	}

}
