/*
 * Serves chapter loads by queueing each caller's callback under the chapter index and starting a
 * fetch task on the shared HTTP executor. pendingCallbacks and pendingCounts are shared with
 * ChapterFetchCallback, which empties both entries for that index once the chapter is ready.
 */
package com.sollalix.zhuishushenqi.reader;

import com.sollalix.zhuishushenqi.httputils.HttpExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class ChapterRequestQueue implements Reader.ChapterLoader
{
    final Reader reader;
    /**
     * Callbacks waiting for each index. A list lets repeated requests for the same index all
     * receive the result.
     */
    Map<Integer, ArrayList<Callback<ReaderChapter>>> pendingCallbacks;
    /**
     * Number of non-silent requests still waiting for each index.
     */
    Map<Integer, Integer> pendingCounts;

    ChapterRequestQueue(Reader reader)
    {
        this.reader = reader;
        pendingCallbacks = new HashMap();
        pendingCounts = new HashMap();
    }

    @Override
    public final synchronized void loadChapter(int index, Callback<ReaderChapter> callback, boolean silent)
    {
        ArrayList callbacks = pendingCallbacks.get(index);
        if (callbacks == null)
        {
            callbacks = new ArrayList();
            pendingCallbacks.put(index, callbacks);
        }
        callbacks.add(callback);
        // Only non-silent requests call updateLoading and are counted. Silent ones only add their
        // callback.
        if (!silent)
        {
            reader.updateLoading(0, Reader.Type.CHAPTER);
            Integer count = pendingCounts.get(index);
            if (count == null)
            {
                pendingCounts.put(index, Integer.valueOf(1));
            }
            else
            {
                Integer current = pendingCounts.get(index);
                pendingCounts.put(index, Integer.valueOf(1 + current.intValue()));
            }
        }
        // A fetch task starts on every call, even when one for the same index is already queued.
        // The index serves both as the load index and as the map key.
        HttpExecutor.getInstance().execute(new ChapterFetchCallback(this, index ,index));
    }
}
