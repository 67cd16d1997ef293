/*
 * LinearLayoutManager that catches IndexOutOfBoundsException from a layout pass and only prints
 * it. Any other exception still propagates.
 */
package com.zenririo.comicsreader.reader.view.recycleview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * PagerListAdapter adds pages to its list at once and posts the change notification, so a layout
 * pass can run in between and see more items than the RecyclerView knows of. That pass is skipped
 * here; the posted notification lays the list out again.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
