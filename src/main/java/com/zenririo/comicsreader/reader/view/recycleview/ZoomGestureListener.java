/*
 * Sends only confirmed single taps to the tap listener of the ZoomRecyclerView. The listener is
 * fetched on each tap, so it can change after this object is created.
 */
package com.zenririo.comicsreader.reader.view.recycleview;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.zenririo.comicsreader.listener.SingleTapListener;

/**
 * Gesture listener of ZoomRecyclerView: a confirmed single tap goes to the view's tap listener.
 */
public class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {

    private ZoomRecyclerView recyclerView;

    public ZoomGestureListener(ZoomRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        SingleTapListener singleTapListener = recyclerView.getSingleTapListener();
        if (singleTapListener != null) {
            return singleTapListener.onSingleTapUp(e);
        }
        return false;
    }
}
