/*
 * Tracks pinch, double-tap, drag and single-tap gestures for a ZoomRecyclerView and keeps the zoom
 * state its drawing uses: one scale factor and an x/y translation. handleTouch passes each event
 * to a GestureDetector and a ScaleGestureDetector and then pans with the tracked pointer. A pinch
 * changes the scale directly, while a double tap, or releasing a pinch below base scale, animates
 * the scale over 300 ms. While the scale changes, the offsets move by focus times the scale change
 * so zooming centres on the touched point. They are clamped between 0 and the overflow size times
 * (1 - scale).
 */
package com.zenririo.comicsreader.reader.view.recycleview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.AccelerateInterpolator;

import com.zenririo.comicsreader.listener.SingleTapListener;

/**
 * 功能描述 : 处理recycler view 的滚动缩放操作
 */
public class ZoomGestureHandler {
    private ZoomRecyclerView recyclerView;
    private int activePointerId = 1;
    private float lastTouchX = 0;
    private float lastTouchY = 0;
    private float offsetX = 0;
    private float offsetY = 0;
    /**
     * Most negative allowed offsets, recomputed from getOverflowX/Y whenever the scale changes.
     */
    private float minOffsetX = 0;
    private float minOffsetY = 0;

    private float focusX = 0;
    private float focusY = 0;
    private float previousScale = 1.0f;

    private float currentScale = 1.0f;
    /**
     * Pinches are clamped to 0.7..2.0. A double tap toggles between baseScale 1.0 and
     * doubleTapScale 2.0.
     */
    private float minScale = 0.7f;
    private float maxScale = 2.0f;
    private float baseScale = 1.0f;
    private float doubleTapScale = 2.0f;
    private boolean isAnimating = false;

    // 缩放手势
    private ScaleGestureDetector scaleDetector;
    // 双击、单击手势
    private GestureDetector gestureDetector;

    public ZoomGestureHandler(ZoomRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.scaleDetector = new ScaleGestureDetector(
                recyclerView.getContext(), new ScaleListener());

        this.gestureDetector = new GestureDetector(recyclerView.getContext(), new GestureListener());
    }

    // 缩放动画
    private synchronized void animateScaleTo(final float scale) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(currentScale, scale);
        valueAnimator.setDuration(300L);
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.addUpdateListener(new AnimUpdateListener());
        valueAnimator.addListener(new AnimatorEndListener());
        isAnimating = true;
        valueAnimator.start();
    }

    /**
     * Example: focusX 300, previousScale 1.0, currentScale 1.5 gives -150, shifting content left
     * as it grows around x = 300.
     */
    public float getScaleOffsetX() {
        return focusX * (previousScale - currentScale);
    }

    public void applyZoomTransform(Canvas canvas) {
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        canvas.translate(offsetX, offsetY);
        canvas.scale(currentScale, currentScale);
        canvas.restore();
    }

    /**
     * Both detectors see every event before panning. The method always returns true.
     */
    public boolean handleTouch(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                activePointerId = event.getPointerId(0);
                break;

            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                updatePointerAfterUp(event);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = 1;
                break;
        }

        return true;
    }

    public float getScaleOffsetY() {
        return focusY * (previousScale - currentScale);
    }

    /**
     * The canvas is translated before it is scaled, so content is scaled first and then shifted by
     * the offset. The caller must restore the canvas after drawing.
     */
    public void applyZoomTransformNoRestore(Canvas canvas) {
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        canvas.translate(offsetX, offsetY);
        canvas.scale(currentScale, currentScale);
    }

    /**
     * If the lifted finger is the tracked one, tracking moves to another pointer (index 1 when
     * index 0 lifts, otherwise 0). The last position is reset to that pointer so the next move
     * does not jump.
     */
    public void updatePointerAfterUp(MotionEvent event) {
        final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = event.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            final int newIndex = pointerIndex == 0 ? 1 : 0;
            lastTouchX = event.getX(newIndex);
            lastTouchY = event.getY(newIndex);
            activePointerId = event.getPointerId(newIndex);
        }
    }

    /**
     * Negative when zoomed in: a 1000 px wide view at scale 1.5 gives -500, the offset that puts
     * the scaled right edge at the view's right edge.
     */
    public float getOverflowX() {
        return recyclerView.getRecyclerViewWidth() * (1 - currentScale);
    }

    /**
     * While a pinch or an animation is running, finger movement is ignored and the offsets follow
     * the focus-based scale shift instead. Otherwise, panning happens only above base scale,
     * clamped to [minOffset, 0] so the zoomed content's edges never come inside the view. The last
     * touch point is updated in every case, so the next delta is measured from this event.
     */
    public void handleMove(MotionEvent event) {
        int index = event.findPointerIndex(activePointerId);
        float x = event.getX(index);
        float y = event.getY(index);
        float dx = x - lastTouchX;
        float dy = y - lastTouchY;
        if (isAnimating) {
            offsetX += getScaleOffsetX();
            offsetY += getScaleOffsetY();
            previousScale = currentScale;
        } else if (currentScale > baseScale) {
            offsetX += dx;
            offsetY += dy;

            if (offsetX > 0) {
                offsetX = 0;
            } else if (offsetX < minOffsetX) {
                offsetX = minOffsetX;
            }

            if (offsetY > 0) {
                offsetY = 0;
            } else if (offsetY < minOffsetY) {
                offsetY = minOffsetY;
            }
        }
        lastTouchX = x;
        lastTouchY = y;
        recyclerView.invalidate();
    }

    public float getOverflowY() {
        return recyclerView.getRecyclerViewHeight() * (1 - currentScale);
    }

    /**
     * 监听双击动作
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        /**
         * The focus for the animation is the tap point. Above base scale the tap zooms back to 1.0
         * and at exactly base scale it zooms to 2.0. Between 0.7 and 1.0 it does nothing.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            focusX = e.getX();
            focusY = e.getY();
            if (baseScale < currentScale) {
                animateScaleTo(baseScale);
            } else if (currentScale == baseScale) {
                animateScaleTo(doubleTapScale);
            }
            return true;
        }

        /**
         * Fires only once a double tap has been ruled out, and hands the event to the view's
         * listener.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            SingleTapListener singleTapListener = recyclerView.getSingleTapListener();
            if (singleTapListener != null) {
                return singleTapListener.onSingleTapUp(e);
            }
            return false;
        }
    }


    class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        /**
         * The frame's scale factor is multiplied in and then clamped, so 1.8 × 1.25 = 2.25 becomes
         * 2.0. The overflow limits follow the new scale. Setting isAnimating makes handleMove
         * apply the focus shift instead of panning.
         */
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            currentScale = currentScale * scaleGestureDetector.getScaleFactor();
            currentScale = Math.max(minScale, Math.min(currentScale, maxScale));
            minOffsetX = getOverflowX();
            minOffsetY = getOverflowY();
            focusX = scaleGestureDetector.getFocusX();
            focusY = scaleGestureDetector.getFocusY();
            isAnimating = true;
            recyclerView.invalidate();
            return true;
        }

        public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
            return super.onScaleBegin(scaleGestureDetector);
        }

        /**
         * Releasing below 1.0 animates back to base scale. Scales above base are kept.
         */
        public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
            if (currentScale < baseScale) {
                animateScaleTo(baseScale);
            }
            isAnimating = false;
        }
    }

    class AnimatorEndListener implements Animator.AnimatorListener {
        public void onAnimationCancel(Animator animator) {
        }

        public void onAnimationEnd(Animator animator) {
            isAnimating = false;
        }

        public void onAnimationRepeat(Animator animator) {
        }

        public void onAnimationStart(Animator animator) {
        }
    }

    class AnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        /**
         * On each frame, the animated scale is applied, the offsets are shifted around the focus
         * and the overflow limits are recomputed. X is clamped to [minOffsetX, 0] only at or above
         * base scale. For Y, a positive offset is reset to 0 only at or above base scale, and a
         * value below minOffsetY is clamped at any scale. previousScale is then updated so the
         * next frame shifts by that frame's change only.
         */
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            currentScale = ((Float) valueAnimator.getAnimatedValue()).floatValue();
            offsetX += getScaleOffsetX();
            offsetY += getScaleOffsetY();
            minOffsetX = getOverflowX();
            minOffsetY = getOverflowY();
            offsetX = currentScale >= baseScale ?
                    offsetX > 0 ? 0 : offsetX < minOffsetX ? minOffsetX : offsetX :
                    offsetX;
            offsetY = offsetY > 0 ?
                    currentScale >= baseScale ? 0 : offsetY :
                    offsetY < minOffsetY ? minOffsetY : offsetY;


            recyclerView.invalidate();
            previousScale = currentScale;
        }
    }
}
