/*
 * Horizontal pager that lays its children out edge to edge and shows one of them by scrolling
 * itself, not by moving the children. onMeasure gives every child the full size, onLayout places
 * child i at i times the width, and currentScreen sets the scroll offset. Touches are taken from
 * the children once a drag passes a twentieth of the width. The drag then follows the finger, and
 * on release setScreen snaps to an allowed screen and notifies the listener.
 */
package com.quavatra.base.forum.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quavatra.base.callback.IntCallback;

/**
 * Pages its children side by side, one screen each; a horizontal swipe of a quarter screen turns
 * to the next or previous one.
 */
public class MyScrollLayout extends ViewGroup {

    private int currentScreen;
    private float downX;
    private IntCallback listener;

    public MyScrollLayout(Context context) {
        super(context);
    }

    public void setOnScreenChangeListener(IntCallback listener) {
        this.listener = listener;
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    public void setScreen(int screen) {
        // Clamped to 0..childCount-1: with 3 children, 5 becomes 2 and -1 becomes 0; with no
        // children the result is 0.
        currentScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
        scrollTo(currentScreen * getWidth(), 0);
        if (listener != null) {
            listener.onValue(currentScreen);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, (i + 1) * width, b - t);
        }
        // Re-applies the offset so that a size change keeps the same screen in view.
        scrollTo(currentScreen * width, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        // Only horizontal distance counts: on a layout 1080 px wide, a move more than 54 px from
        // the down point takes over the touch.
        return event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > getWidth() / 20;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Also set here, in case the down event reaches this view directly instead of
                // through interception.
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The offset follows the finger: dragging left, so x falls below downX, scrolls
                // toward higher screens.
                scrollTo((int) (currentScreen * getWidth() + downX - event.getX()), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dx = event.getX() - downX;
                int screen = currentScreen;
                // A turn needs more than a quarter of the width: at 1080 px, dx of -300 moves
                // forward, while -200 snaps back to the same screen.
                if (dx < -getWidth() / 4) {
                    screen++;
                } else if (dx > getWidth() / 4) {
                    screen--;
                }
                setScreen(screen);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
