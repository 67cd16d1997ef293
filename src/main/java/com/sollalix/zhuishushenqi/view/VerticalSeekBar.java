/*
 * Turns a horizontal SeekBar on its side. Measuring and sizing swap width and height, drawing
 * rotates the canvas, and touches are mapped from y to progress by hand. The stored listener
 * replaces SeekBar's own, so it is called only from the touch handler and setProgressFromY.
 */
package com.sollalix.zhuishushenqi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar laid out and dragged vertically: its top is the maximum, its bottom zero.
 */
public class VerticalSeekBar extends SeekBar {

    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        // Told of drags only; progress set in code is not reported back.
        this.listener = l;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass lays out the track and thumb as if horizontal, so it receives the swapped
        // size.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The bar is measured as horizontal with swapped specs, then the result is swapped back so
        // the view comes out tall.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas c) {
        // Together with the translate, this maps the horizontal drawing into the tall view so that
        // progress grows upward.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Re-running the swapped size change repositions the thumb for the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // DOWN starts tracking and falls into MOVE, so the first touch already sets progress;
        // CANCEL stops tracking without moving the thumb.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                // fall through
            case MotionEvent.ACTION_MOVE:
                setProgressFromY(event.getY());
                break;
            case MotionEvent.ACTION_UP:
                setProgressFromY(event.getY());
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
            default:
                break;
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    private void setProgressFromY(float y) {
        int height = getHeight();
        if (height <= 0) {
            return;
        }
        // Y is clamped to the view and inverted. With max 100 and height 200, y 50 gives 100 - 25
        // = 75, y -10 gives 100 and y 250 gives 0.
        int progress = getMax() - (int) (getMax() * Math.min(Math.max(y, 0), height) / height);
        int old = getProgress();
        super.setProgress(progress);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        // Only a real change is reported, and it is always marked as coming from the user.
        if (listener != null && old != progress) {
            listener.onProgressChanged(this, progress, true);
        }
    }
}
