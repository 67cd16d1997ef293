/*
 * Extends ViewPager so that every touch event goes to an optional outside listener before normal
 * dispatch, and confirmed single taps become SingleTapListener calls. setOnTouchListener stores
 * the listener in a field that dispatchTouchEvent calls. onTouchEvent passes single-pointer events
 * to a GestureDetector whose TapGestureListener forwards taps. Exceptions thrown while dispatching
 * or handling a touch are caught, and the event is then reported as unhandled.
 */
package com.zenririo.comicsreader.reader.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.zenririo.comicsreader.listener.SingleTapListener;

/**
 * viewpager的自定义,用于解决一些bug
 *
 */

public class ComicViewPager extends ViewPager {
    /**
     * 手势检测,,对于touch事件,,再加一层处理
     */
    private GestureDetector gestureDetector;

    /**
     * 单击事件监听处理
     */
    private SingleTapListener tapListener;

    /**
     * touch滑动处理
     */
    private OnTouchListener touchListener;

    public ComicViewPager(Context context) {
        this(context, null);
    }

    public ComicViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new TapGestureListener());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (touchListener != null) {
                // Called for every event, including ones a child later consumes. Its return value
                // is ignored, so it can observe an event but cannot block it.
                touchListener.onTouch(this, ev);
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // Only single-pointer events reach the detector, so a two-finger gesture never
            // produces a tap.
            if (ev.getPointerCount() == 1) {
                //判断手势
                gestureDetector.onTouchEvent(ev);
            }
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * View's own listener slot is never set. The listener is kept here and called from
     * dispatchTouchEvent instead.
     */
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        //touch滑动监听
        this.touchListener = l;
    }

    public void setSingleTapListener(SingleTapListener l) {
        //单击监听
        this.tapListener = l;
    }

    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Fires only after the double-tap timeout passes without a second tap. With no
            // tapListener the default returns false.
            if (tapListener != null)
                return tapListener.onSingleTapUp(e);
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }
    }
}
