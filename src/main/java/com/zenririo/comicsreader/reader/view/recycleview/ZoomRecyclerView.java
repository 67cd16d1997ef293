/*
 * A RecyclerView that can draw its content zoomed. When supportScale is on, drawing goes through
 * ZoomGestureHandler's canvas transform. Every touch event is handed to that handler after normal
 * RecyclerView handling. The measured size is recorded for the handler, and a single-tap listener
 * is stored for the gesture code to read.
 */
package com.zenririo.comicsreader.reader.view.recycleview;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.zenririo.comicsreader.listener.SingleTapListener;

public class ZoomRecyclerView extends RecyclerView {

    /**
     * RecyclerView 的宽度
     */
    private int recyclerViewWidth = 0;

    private int recyclerViewHeight = 0;

    /**
     * 是否开启视图缩放功能
     */
    private boolean supportScale = false;

    /**
     * Field initializers run after the RecyclerView constructor, so getContext() is already set
     * here.
     */
    private GestureDetector gestureDetector = new GestureDetector(this.getContext(), new ZoomGestureListener(this));

    private ZoomGestureHandler zoomHelper;

    SingleTapListener singleTapListener;

    public ZoomRecyclerView(Context context) {
        this(context, null);
    }

    public ZoomRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initZoomHelper();
    }

    private void initZoomHelper(){
        zoomHelper = new ZoomGestureHandler(this);
    }

    /**
     * Dispatch any Canvas draw calls to children and this View.
     *
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Without scaling, children draw normally and no redraw is scheduled.
        if (!supportScale){
            super.dispatchDraw(canvas);
            return;
        }


        // Children draw under the zoom transform, and canvas.restore() then undoes it.
        // invalidate() requests another frame on every zoomed draw, so the view redraws
        // continuously while scaling is on.
        zoomHelper.applyZoomTransformNoRestore(canvas);
        super.dispatchDraw(canvas);
        canvas.restore();
        this.invalidate();
    }

    public int getRecyclerViewHeight() {
        return recyclerViewHeight;
    }

    public int getRecyclerViewWidth() {
        return recyclerViewWidth;
    }

    public SingleTapListener getSingleTapListener() {
        return singleTapListener;
    }

    /**
     * 是否开启缩放功能
     * @return
     */
    public boolean getSupportScale() {
        return supportScale;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!supportScale) return;
        zoomHelper.applyZoomTransform(canvas);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The sizes are taken from the specs before super.onMeasure, so they reflect what the
        // parent offered, not the measured result.
        recyclerViewWidth = MeasureSpec.getSize(widthSpec);
        recyclerViewHeight = MeasureSpec.getSize(heightSpec);

        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // RecyclerView's own handling always runs first and its result is ignored. The return
        // value is the zoom handler's; an exception from the handler is printed and reported as
        // not consumed.
        super.onTouchEvent(e);

        boolean result;
        try {
            result =  zoomHelper.handleTouch(e);
        } catch (Exception e1) {
            e1.printStackTrace();
            result = false;
        }
        return result;
    }

    public void setSingleTapListener(SingleTapListener singleTapListener) {
        this.singleTapListener = singleTapListener;
    }

    /**
     * 设置是否支持图片的缩放
     * @param supportScale
     */
    public void setSupportScale(boolean supportScale) {
        this.supportScale = supportScale;
    }


}
