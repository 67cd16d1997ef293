/*
 * Draws a Fresco image through a scale-and-translate matrix that is driven by three gesture
 * detectors. onTouchEvent feeds taps, pinch scaling and one-finger pans to zoomTo and panBy. Both
 * of these end in applyTransform, which clamps the offsets and redraws. The scale and translate
 * fields are the single shared state. Parent-intercept requests decide when the enclosing
 * ViewPager may take over a swipe.
 */
package com.zenririo.comicsreader.reader.view.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.GenericDraweeView;

/**
 * 可缩放的图片 view (翻页模式的一页): 双指缩放, 双击放大/还原, 放大后单指拖动.
 * 没放大时横向滑动交给外层 ViewPager 翻页; 放大后拖到左右边缘再滑也交还给 ViewPager.
 * 单击、双击交给 setTapListener 设置的监听, 默认是 ZoomableGestureListener.
 */
public class ZoomableDraweeView extends GenericDraweeView {

    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 3.0f;
    /**
     * 双击放大的倍数
     */
    public static final float DOUBLE_TAP_SCALE = 2.0f;

    /**
     * Rebuilt from scale and translate in applyTransform and applied to the canvas in onDraw.
     */
    private final Matrix transform = new Matrix();
    private float scale = MIN_SCALE;
    private float translateX = 0;
    private float translateY = 0;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector panDetector;
    private GestureDetector tapDetector;

    public ZoomableDraweeView(Context context) {
        super(context);
        init();
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        // Quick scale is the double-tap-and-drag zoom. Turning it off leaves double taps to the
        // tap detector alone.
        scaleDetector.setQuickScaleEnabled(false);
        panDetector = new GestureDetector(getContext(), new PanListener());
        tapDetector = new GestureDetector(getContext(), new ZoomableGestureListener(this));
    }

    /**
     * 单击、双击的监听; 要保留双击缩放, 传入 ZoomableGestureListener 的子类
     */
    public void setTapListener(GestureDetector.SimpleOnGestureListener tapListener) {
        // Replaces the whole tap detector, so the default listener stops getting events.
        tapDetector = new GestureDetector(getContext(), tapListener);
    }

    /**
     * 换图时还原缩放
     */
    @Override
    public void setController(DraweeController draweeController) {
        // Reset happens before the new controller is attached, so a new image never inherits the
        // previous zoom.
        resetZoom();
        super.setController(draweeController);
    }

    public boolean isZoomed() {
        return scale > MIN_SCALE;
    }

    /**
     * 以 (focusX, focusY) 为中心缩放到 newScale (限制在 1..3 倍)
     */
    public void zoomTo(float newScale, float focusX, float focusY) {
        newScale = Math.max(MIN_SCALE, Math.min(newScale, MAX_SCALE));
        // 焦点下的图片位置在缩放前后保持不动
        float contentX = (focusX - translateX) / scale;
        float contentY = (focusY - translateY) / scale;
        scale = newScale;
        translateX = focusX - contentX * scale;
        translateY = focusY - contentY * scale;
        applyTransform();
    }

    public void resetZoom() {
        scale = MIN_SCALE;
        translateX = 0;
        translateY = 0;
        applyTransform();
    }

    /**
     * 拖动放大后的图片; 返回 false 表示横向已到边缘, 拖不动了
     */
    private boolean panBy(float dx, float dy) {
        float oldX = translateX;
        translateX += dx;
        translateY += dy;
        applyTransform();
        // The result compares translateX after clamping, so at a horizontal edge it stays
        // unchanged and false is returned. A purely vertical move always counts as moved.
        return dx == 0 || translateX != oldX;
    }

    // 放大后图片不离开 view 的边界
    private void applyTransform() {
        // Offsets stay between size * (1 - scale) and 0, so the scaled image always covers the
        // view. At scale 1 both bounds are 0, which pins the image in place. Example: width 1080
        // at scale 2 allows translateX from -1080 to 0.
        float minX = getWidth() * (1 - scale);
        float minY = getHeight() * (1 - scale);
        translateX = Math.max(minX, Math.min(translateX, 0));
        translateY = Math.max(minY, Math.min(translateY, 0));
        transform.setScale(scale, scale);
        transform.postTranslate(translateX, translateY);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The clamp bounds depend on the view size, so they are applied again when it changes.
        applyTransform();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        // The matrix is applied after save and undone by restoreToCount, so it affects only this
        // image's drawing.
        canvas.concat(transform);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        tapDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        // Panning is skipped during a pinch, so two-finger moves change only the scale.
        if (!scaleDetector.isInProgress()) {
            panDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 放大时先不让 ViewPager 拦截, 拖动图片
                requestParentDisallowIntercept(isZoomed());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger always blocks the ViewPager, so pinches are never taken as page
                // swipes.
                requestParentDisallowIntercept(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                requestParentDisallowIntercept(false);
                break;
        }
        // Always consumes the event, so this view keeps receiving the whole gesture.
        return true;
    }

    private void requestParentDisallowIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            return true;
        }
    }

    class PanListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Unzoomed or multi-finger scrolls are not panned. In that case the parent intercept
            // state set on ACTION_DOWN still lets the ViewPager swipe.
            if (!isZoomed() || e2.getPointerCount() > 1) {
                return false;
            }
            // GestureDetector distances are the previous position minus the current one, so they
            // are negated to move the image with the finger.
            boolean moved = panBy(-distanceX, -distanceY);
            if (!moved && Math.abs(distanceX) > Math.abs(distanceY)) {
                // 已到左右边缘, 继续横滑交给 ViewPager 翻页
                requestParentDisallowIntercept(false);
            }
            return true;
        }
    }
}
