/*
 * The sweep is a Runnable posted every TICK ms that lowers visibleHeight by a step sized so the
 * whole page is gone in about PAGE_TIME. The layout height and the drawing offset both follow
 * visibleHeight. refreshText starts a sweep, hide ends one with a short animation, and access$2400
 * stops the sweep and removes the view.
 */
package com.sollalix.zhuishushenqi.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

/**
 * Auto-read: the page being left is drawn over the bottom of the reader and shrinks from the top,
 * uncovering the next page, which lies below it. When nothing of it is left (by itself, or after a
 * drag is let go) the listener hears onHidden and hands it the next page.
 */
public class AutoReaderTextView extends TextView {

    /** Time for one page, in ms. */
    private static final long PAGE_TIME = 20000L;
    /**
     * Interval between sweep steps, in ms.
     */
    private static final long TICK = 50L;

    Listener listener;
    private int totalHeight;
    private int visibleHeight;
    /**
     * Starts true, so nothing moves until refreshText runs. The tick checks this flag first, so a
     * tick already queued when a stop happens does nothing.
     */
    private boolean stopped = true;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (AutoReaderTextView.this.stopped) {
                return;
            }
            // Step is totalHeight * 50 / 20000, rounded up and never below 1. A 1600 px page moves
            // 4 px per tick, so 400 ticks of 50 ms make the 20 s.
            int step = Math.max(1, (int) Math.ceil(AutoReaderTextView.this.totalHeight * TICK / (double) PAGE_TIME));
            int height = AutoReaderTextView.this.visibleHeight - step;
            // The view is stopped and hidden before onHidden runs, so the listener can start the
            // next page with refreshText.
            if (height <= 0) {
                access$2400(AutoReaderTextView.this, true);
                if (AutoReaderTextView.this.listener != null) {
                    AutoReaderTextView.this.listener.onHidden();
                }
                return;
            }
            setVisibleHeight(height);
            postDelayed(this, TICK);
        }
    };

    public AutoReaderTextView(Context context) {
        super(context);
    }

    public AutoReaderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Stops (or lets run) the sweep; a stopped view is gone. */
    static void access$2400(AutoReaderTextView view, boolean stopped) {
        view.stopped = stopped;
        // Pending ticks are removed both on stop and on restart, so refreshText never leaves two
        // tick chains running.
        view.removeCallbacks(view.tick);
        if (stopped) {
            view.setVisibility(View.GONE);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public int getTotalHeight() {
        return this.totalHeight;
    }

    public void setTotalHeight(int totalHeight) {
        this.totalHeight = totalHeight;
    }

    public void setVisibleHeight(int height) {
        this.visibleHeight = height;
        ViewGroup.LayoutParams params = getLayoutParams();
        // When the view has no layout params yet, only the measure below happens.
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        }
        // The measured height follows at once (the end of the hide animation reads it).
        measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY));
    }

    /** Covers the whole page again and starts the sweep. */
    public void refreshText() {
        access$2400(this, false);
        setVisibility(View.VISIBLE);
        setVisibleHeight(this.totalHeight);
        postDelayed(this.tick, TICK);
    }

    /** Lets go of a drag: what is left of the page slides away. */
    public void hide() {
        // Removing the tick leaves stopped false, so from here only the animation changes the
        // height.
        removeCallbacks(this.tick);
        final int from = this.visibleHeight;
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Height runs from its value at release down to 0 as interpolatedTime goes from 0
                // to 1; at 0.5, a 600 px remainder shows 300.
                setVisibleHeight((int) (from * (1.0F - interpolatedTime)));
            }
        };
        animation.setDuration(300L);
        // What happens when the animation ends is left to AnimationEndListener.
        animation.setAnimationListener(new AnimationEndListener(this));
        startAnimation(animation);
    }

    /** Draws the text where it stands on the full page, so only its lower part shows. */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // The shift is visibleHeight - totalHeight, negative while sweeping. With 1600 total and
        // 400 visible, the text moves up 1200 px and only its bottom 400 px stay in view.
        canvas.translate(0, this.visibleHeight - this.totalHeight);
        super.onDraw(canvas);
        canvas.restore();
    }

    public interface Listener {
        void onHidden();
    }
}
