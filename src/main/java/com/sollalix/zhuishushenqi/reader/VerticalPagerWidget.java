/*
 * Vertical pager whose touch handling depends on readMode. In mode 0 it acts as a
 * VerticalViewPager but turns small taps into page clicks by screen region, reading and replacing
 * private VerticalViewPager fields through reflection. In mode 1 it drives an AutoReaderTextView:
 * a drag sets how much of the view is visible and a tap reports a click. Any other mode only
 * reports a click on each finger lift. Mode 1 needs setAutoReaderTextView called first, and modes
 * other than 0 and 1 need a page click listener.
 */
package com.sollalix.zhuishushenqi.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.sollalix.zhuishushenqi.util.AppManager;
import com.sollalix.zhuishushenqi.util.LogUtil;

import java.lang.reflect.Field;

public class VerticalPagerWidget extends VerticalViewPager {

    private AutoReaderTextView autoReaderTextView;
    private float initialX;
    private float initialY;
    private boolean isTap;

    /**
     * Largest movement in pixels, on each axis, that a mode 1 gesture may make and still count as
     * a tap. Smaller vertical moves also leave the visible height alone.
     */
    private float tapSlop = 20;
    /**
     * Selects the branch in onTouchEvent: 0, 1 or any other value.
     */
    private int readMode = 0;
    /**
     * Makes clearAnimation run only once per mode 1 gesture.
     */
    private boolean animationStarted = false;

    /**
     * Installed as the pager's private mScroller, so snaps use PagerScrollInterpolator.
     */
    public final class PageScroller extends Scroller {

        public PageScroller(Context context) {
            super(context, new PagerScrollInterpolator(VerticalPagerWidget.this));
        }

        // Page turns always take a fixed duration.
        @Override
        public final void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The duration argument is ignored, and every scroll lasts 400 ms.
            super.startScroll(startX, startY, dx, dy, 400);
        }

    }

    private PageScroller pageScroller;
    private PagerWidget.PagerListener pageClickListener;

    private boolean scrolling;
    private int touchSlop;

    public VerticalPagerWidget(Context context) {
        super(context);
        initScroller();
    }

    public VerticalPagerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    /**
     * Looks the field up on VerticalViewPager by name and reads it through
     * AppManager.readFieldValue. Any failure is printed and null is returned, so callers that
     * unbox the result need the field to exist.
     */
    private Object getPrivateField(String name) {
        try {
            Field field = VerticalViewPager.class.getDeclaredField(name);
            return AppManager.readFieldValue(field, this, true);
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        } catch (NoSuchFieldException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        return null;
    }

    /**
     * Failures are printed and ignored, leaving the pager's own value in place.
     */
    private void setPrivateField(String name, Object value) {
        try {
            Field field = VerticalViewPager.class.getDeclaredField(name);
            AppManager.writeFieldValue(field, this, value, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zeroes mMinimumVelocity and mFlingDistance, then replaces mScroller with PageScroller. The
     * scaled touch slop from ViewConfiguration is stored for the mode 0 move test.
     */
    private void initScroller() {
        setIsVerticalScroll(true);
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        setPrivateField("mMinimumVelocity", 0);
        setPrivateField("mFlingDistance", 0);
        pageScroller = new PageScroller(getContext());
        setPrivateField("mScroller", pageScroller);
    }

    /**
     * Unboxes the pager's private mIsBeingDragged flag.
     */
    private boolean isBeingDragged2() {
        return (Boolean) getPrivateField("mIsBeingDragged");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        int maskedAction = action & MotionEvent.ACTION_MASK;
        if (readMode == 0) {
            switch (maskedAction) {
                // In mode 0, DOWN is consumed by returning true below and never reaches the
                // superclass.
                case MotionEvent.ACTION_DOWN:
                    break;
                default:
                    return super.onTouchEvent(event);
                case MotionEvent.ACTION_MOVE:
                    // Once the pager itself is dragging, moves go straight to it.
                    if (isBeingDragged2())
                        return super.onTouchEvent(event);
                    int activePointerIndex2;
                    float f;
                    float y2;
                    // Compares the pager's recorded start Y with the active pointer's Y. If that
                    // pointer cannot be read, 0 is used.
                    float y1 = (Float) getPrivateField("mInitialMotionY");
                    int queriedpointerId = (Integer) getPrivateField("mActivePointerId");
                    activePointerIndex2 = android.support.v4.view.MotionEventCompat.findPointerIndex(event, queriedpointerId);
                    try {
                        y2 = android.support.v4.view.MotionEventCompat.getY(event, activePointerIndex2);
                    } catch (Exception e) {
                        y2 = 0;
                        e.printStackTrace();
                    }
                    f = y2;
                    LogUtil.debug("pager", "onTouch_moveing -- initialMotionY = "
                            + y1
                            + "  currentMotionY = "
                            + f);
                    float yDiff2 = Math.abs(f - y1);
                    int slop = touchSlop;
                    // Example with touchSlop 16 and start Y 500: a move to 520 differs by 20 and
                    // goes to the pager, while a move to 510 is consumed here.
                    if (yDiff2 > slop)
                        return super.onTouchEvent(event);
                    return true;
                case MotionEvent.ACTION_UP:
                    System.out.println("isBeingDragged() = " + isBeingDragged2());
                    System.out.println("mPageScroller.isFinished() = " + pageScroller.isFinished());
                    System.out.println("mScrolling = " + scrolling);
                    // A lift counts as a tap only when the pager is not dragging, the scroller has
                    // finished and no tap is already being handled.
                    if (!isBeingDragged2() && pageScroller.isFinished() && !scrolling) {
                        scrolling = true;
                        System.out
                                .println("PagerWidget.onTouchEvent \t" + System.currentTimeMillis() / 100l % 1000l);
                        float x = event.getX();
                        float y = event.getY();
                        // Thirds and fifths use integer division. Click type: left third 1, right
                        // third 2; in the middle column, top fifth 1, bottom fifth 2, else 0. On
                        // 1080×1920, x = 900 gives 2, and x = 540, y = 200 gives 1.
                        final float leftThird = getWidth() / 3;
                        final float topFifth = getHeight() / 5;
                        int clickType = 0;
                        if (x < leftThird) {
                            clickType = 1;
                        } else if (x > leftThird * 2) {
                            clickType = 2;
                        } else if (y < topFifth) {
                            clickType = 1;
                        } else if (y > topFifth * 4) {
                            clickType = 2;
                        }
                        if (pageClickListener != null) {
                            pageClickListener.onPageClick(clickType);
                        }
                        // The flag is cleared after the listener returns, and then true is
                        // returned.
                        scrolling = false;
                        break;
                    }
                    // Lifts that end a drag, or that come while scrolling, go to the pager.
                    return super.onTouchEvent(event);
            }
            return true;
        } else if (readMode == 1) {
            // Mode 1 consumes every event, so none reach the superclass.
            switch (maskedAction) {
                case MotionEvent.ACTION_DOWN:
                    initialX = event.getX();
                    initialY = event.getY();
                    animationStarted = false;
                    return true;
                case MotionEvent.ACTION_UP:
                    // Example: start (100, 100) and end (115, 110) stay within 20 on both axes, so
                    // the gesture is a tap.
                    if (Math.abs(initialX - event.getX()) > tapSlop
                            || Math.abs(initialY - event.getY()) > tapSlop) {
                        isTap = false;
                    } else {
                        isTap = true;
                    }
                    if (null != pageClickListener && isTap) {
                        pageClickListener.onPageClick(0);
                    }
                    // A drag that ends hides the auto-reader view.
                    if (!isTap) {
                        autoReaderTextView.hide();
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (!animationStarted) {
                        autoReaderTextView.clearAnimation();
                        animationStarted = true;
                    }
                    int yDiff = (int) (event.getY() - initialY);
                    if (Math.abs(yDiff) > tapSlop) {
                        // Visible height runs from the finger to this view's bottom and is clamped
                        // to at least 10 and at most the total height. With a measured height of
                        // 1920, y = 1200 gives 720, and y = 1915 gives 5, raised to 10.
                        int h = getMeasuredHeight() - (int) event.getY();
                        if (h > autoReaderTextView.getTotalHeight()) {
                            h = autoReaderTextView.getTotalHeight();
                        } else if (h < 10) {
                            h = 10;
                        }
                        autoReaderTextView.setVisibleHeight(h);
                    }
                    return true;
                default:
                    return true;
            }
        } else {
            // In other modes every lift reports click type 0.
            if (maskedAction == MotionEvent.ACTION_UP)
                pageClickListener.onPageClick(0);
            return true;
        }
    }

    public void setAutoReaderTextView(AutoReaderTextView autoReaderTextView) {
        this.autoReaderTextView = autoReaderTextView;
    }

    public void setPageClickListener(PagerWidget.PagerListener listener) {
        pageClickListener = listener;
    }

    /**
     * Applies from the next touch event and resets no gesture state.
     */
    public void setReadMode(int readMode) {
        this.readMode = readMode;
    }
}
