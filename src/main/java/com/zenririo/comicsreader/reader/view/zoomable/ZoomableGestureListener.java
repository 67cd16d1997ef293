/*
 * Turns a double tap into a zoom toggle on the given ZoomableDraweeView. A tap on an already
 * zoomed view resets it; otherwise the view zooms to DOUBLE_TAP_SCALE, centred on the tap's
 * coordinates.
 */
package com.zenririo.comicsreader.reader.view.zoomable;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * ZoomableDraweeView 的点击手势: 双击放大到 2 倍, 已放大时双击还原.
 * 子类可重写 onSingleTapConfirmed 处理单击.
 */
public class ZoomableGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final ZoomableDraweeView draweeView;

    public ZoomableGestureListener(ZoomableDraweeView draweeView) {
        this.draweeView = draweeView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (draweeView.isZoomed()) {
            draweeView.resetZoom();
        } else {
            draweeView.zoomTo(ZoomableDraweeView.DOUBLE_TAP_SCALE, e.getX(), e.getY());
        }
        // Returning true tells GestureDetector the double tap was consumed.
        return true;
    }
}
