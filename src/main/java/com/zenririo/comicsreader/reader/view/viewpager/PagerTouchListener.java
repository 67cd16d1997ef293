/*
 * Touch listener for the pager that records where the gesture started and whether a second finger
 * joined. On finger lift it works out the horizontal and vertical distance and reports to the
 * page-turn listener.
 */
package com.zenririo.comicsreader.reader.view.viewpager;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Watches the pager's touch stream for a one-finger horizontal swipe and reports it when the finger
 * lifts: direction 1 when the finger moved left (towards the next page), 2 when it moved right.
 * A pinch is never a turn. It only observes: the events still go to the ViewPager.
 */
public class PagerTouchListener implements View.OnTouchListener {

    /**
     * 翻页手势的监听
     */
    public interface IReaderViewPagerListener {
        /**
         * @param turned    手指横向滑过了一段距离
         * @param direction 1 向后翻, 2 向前翻
         */
        void onPageTurn(boolean turned, int direction);
    }

    private IReaderViewPagerListener readerViewPagerListener;

    private float downX;
    private float downY;
    private boolean multiTouch;

    public void setReaderViewPagerListener(IReaderViewPagerListener l) {
        this.readerViewPagerListener = l;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                multiTouch = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                multiTouch = true;
                break;
            case MotionEvent.ACTION_UP:
                if (readerViewPagerListener != null) {
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    int touchSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    // Example: touch slop 16 px, dx -40 and dy 10 give turned = true with
                    // direction 1. A second finger at any point in the gesture makes turned false.
                    boolean turned = !multiTouch && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy);
                    // Direction is sent even when turned is false; a dx of exactly 0 gives 2.
                    readerViewPagerListener.onPageTurn(turned, dx < 0 ? 1 : 2);
                }
                break;
        }
        // Returning false leaves every event for the ViewPager's own handling.
        return false;
    }
}
