/*
 * Page p is laid out at p times the page size along one axis, and the view scrolls its own
 * content, so the scroll offset divided by the page size is the page on screen. populate keeps a
 * SparseArray of adapter objects around mCurItem, calling the PagerAdapter's startUpdate,
 * destroyItem, instantiateItem, setPrimaryItem and finishUpdate in that order. The touch handlers
 * drag the offset directly, and on release setCurrentItem starts a Scroller whose steps
 * computeScroll applies frame by frame. Scroll states and page selection go to an optional
 * ViewPager.OnPageChangeListener.
 */
package com.sollalix.zhuishushenqi.reader;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A pager of full-size pages that lie one below the other (or side by side when vertical scroll is
 * off). It keeps the current page and its two neighbours, follows a drag and settles on the
 * nearest page, or on the next one after a fling. Subclasses tune it through the fields named
 * below (VerticalPagerWidget sets them by reflection).
 */
public class VerticalViewPager extends ViewGroup {

    /**
     * These values match ViewPager's SCROLL_STATE constants, because they are passed on to a
     * ViewPager.OnPageChangeListener.
     */
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;
    private static final int SCROLL_STATE_SETTLING = 2;

    private PagerAdapter mAdapter;
    /**
     * Adapter objects keyed by page position. After populate it holds at most the current page and
     * its two neighbours.
     */
    private final SparseArray<Object> mItems = new SparseArray<Object>();
    /**
     * The page the view settles on. setCurrentItem and populate keep it within the adapter's
     * count.
     */
    private int mCurItem;
    /**
     * Chooses the axis for layout, scrolling and touch: true uses height and Y, false uses width
     * and X. Setting it does not request a new layout.
     */
    private boolean mIsVerticalScroll;
    private Scroller mScroller;
    /**
     * Set once a move passes the touch slop. While it is set, onLayout leaves the scroll offset
     * alone.
     */
    private boolean mIsBeingDragged;
    private float mInitialMotionX;
    private float mInitialMotionY;
    /**
     * The previous coordinate on the paging axis. Each drag step scrolls by the difference from
     * it.
     */
    private float mLastMotion;
    private int mActivePointerId = -1;
    private int mTouchSlop;
    private int mMinimumVelocity;
    private int mMaximumVelocity;
    /**
     * The least travel in pixels for a release to count as a fling.
     */
    private int mFlingDistance;
    private VelocityTracker mVelocityTracker;
    private int mScrollState;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Any adapter change rebuilds every page through dataSetChanged.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.mTouchSlop = configuration.getScaledTouchSlop();
        this.mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        this.mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        // 25 dp converted to pixels; for example, a density of 2.0 gives 50 px.
        this.mFlingDistance = (int) (25 * context.getResources().getDisplayMetrics().density);
        this.mScroller = new Scroller(context);
    }

    public void setIsVerticalScroll(boolean vertical) {
        this.mIsVerticalScroll = vertical;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.mListener = listener;
    }

    public PagerAdapter getAdapter() {
        return this.mAdapter;
    }

    /**
     * The old adapter's observer is removed and its pages destroyed before the swap. The new
     * adapter starts at page 0 and is populated at once.
     */
    public void setAdapter(PagerAdapter adapter) {
        if (this.mAdapter != null) {
            this.mAdapter.unregisterDataSetObserver(this.mObserver);
            destroyItems();
        }
        this.mAdapter = adapter;
        this.mCurItem = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(this.mObserver);
            populate();
        }
    }

    public int getCurrentItem() {
        return this.mCurItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /**
     * The item is clamped into range, so 7 with 5 pages becomes 4. The method populates around it,
     * then either animates for 400 ms from the present offset to item times the page size or jumps
     * there. onPageSelected fires only if the clamped item differs from the old one, and it fires
     * at once, before any animation ends.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (this.mAdapter == null || this.mAdapter.getCount() == 0) {
            return;
        }
        item = Math.max(0, Math.min(item, this.mAdapter.getCount() - 1));
        boolean changed = item != this.mCurItem;
        this.mCurItem = item;
        populate();
        int target = item * pageSize();
        // Before layout the page size is 0, so it jumps instead; onLayout later scrolls to the
        // page once sizes are known.
        if (smoothScroll && pageSize() > 0) {
            int from = this.mIsVerticalScroll ? getScrollY() : getScrollX();
            this.mScroller.abortAnimation();
            if (this.mIsVerticalScroll) {
                this.mScroller.startScroll(0, from, 0, target - from, 400);
            } else {
                this.mScroller.startScroll(from, 0, target - from, 0, 400);
            }
            setScrollState(SCROLL_STATE_SETTLING);
            postInvalidate();
        } else {
            this.mScroller.abortAnimation();
            scrollToPage(item);
            setScrollState(SCROLL_STATE_IDLE);
        }
        if (changed && this.mListener != null) {
            this.mListener.onPageSelected(item);
        }
    }

    /**
     * Only real changes reach the listener, so calling this again with the same state stays
     * silent.
     */
    void setScrollState(int state) {
        if (this.mScrollState != state) {
            this.mScrollState = state;
            if (this.mListener != null) {
                this.mListener.onPageScrollStateChanged(state);
            }
        }
    }

    private int pageSize() {
        return this.mIsVerticalScroll ? getHeight() : getWidth();
    }

    private void scrollToPage(int item) {
        if (this.mIsVerticalScroll) {
            scrollTo(0, item * pageSize());
        } else {
            scrollTo(item * pageSize(), 0);
        }
    }

    /**
     * Destroys every held object inside one startUpdate/finishUpdate pair and empties the map.
     * mCurItem is left as it is.
     */
    private void destroyItems() {
        this.mAdapter.startUpdate(this);
        for (int i = 0; i < this.mItems.size(); i++) {
            this.mAdapter.destroyItem(this, this.mItems.keyAt(i), this.mItems.valueAt(i));
        }
        this.mItems.clear();
        this.mAdapter.finishUpdate(this);
    }

    /** Every page is built again (the pages' content changed). */
    private void dataSetChanged() {
        destroyItems();
        populate();
        // Realigns the offset with mCurItem, which populate may have clamped.
        scrollToPage(this.mCurItem);
    }

    /** Keeps the current page and its neighbours, and drops the others. */
    void populate() {
        if (this.mAdapter == null) {
            return;
        }
        int count = this.mAdapter.getCount();
        // For example, a current page of 6 becomes 3 when the adapter shrinks to 4 pages. An empty
        // adapter gives 0.
        if (this.mCurItem >= count) {
            this.mCurItem = Math.max(count - 1, 0);
        }
        this.mAdapter.startUpdate(this);
        // The loop walks backwards so removeAt never shifts entries not yet visited. It drops
        // pages outside current ±1 and any at or beyond the count.
        for (int i = this.mItems.size() - 1; i >= 0; i--) {
            int position = this.mItems.keyAt(i);
            if (position < this.mCurItem - 1 || position > this.mCurItem + 1 || position >= count) {
                this.mAdapter.destroyItem(this, position, this.mItems.valueAt(i));
                this.mItems.removeAt(i);
            }
        }
        // For example, current 0 of 5 pages creates pages 0 and 1. With a count of 0 the range is
        // 0 to -1 and nothing is added.
        for (int position = Math.max(this.mCurItem - 1, 0); position <= Math.min(this.mCurItem + 1, count - 1); position++) {
            if (this.mItems.get(position) == null) {
                this.mItems.put(position, this.mAdapter.instantiateItem(this, position));
            }
        }
        if (this.mItems.get(this.mCurItem) != null) {
            this.mAdapter.setPrimaryItem(this, this.mCurItem, this.mItems.get(this.mCurItem));
        }
        this.mAdapter.finishUpdate(this);
        // Children may have been added or removed, so a new layout is needed to place them.
        requestLayout();
    }

    /**
     * Searches the held objects with isViewFromObject and returns the page's position. It returns
     * -1 for a child that belongs to no held page, and onLayout skips such children.
     */
    private int positionOf(View child) {
        for (int i = 0; i < this.mItems.size(); i++) {
            if (this.mAdapter.isViewFromObject(child, this.mItems.valueAt(i))) {
                return this.mItems.keyAt(i);
            }
        }
        return -1;
    }

    /**
     * Every child is measured to exactly the pager's own size, so each page fills the view.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = this.mAdapter != null ? positionOf(child) : -1;
            if (position < 0) {
                continue;
            }
            // For example, when vertical with a height of 800, page 2 spans 1600 to 2400.
            int left = this.mIsVerticalScroll ? 0 : position * width;
            int top = this.mIsVerticalScroll ? position * height : 0;
            child.layout(left, top, left + width, top + height);
        }
        // After a resize this realigns the offset to the current page, but not while an animation
        // or a drag controls it.
        if (this.mScroller.isFinished() && !this.mIsBeingDragged) {
            scrollToPage(this.mCurItem);
        }
    }

    @Override
    public void computeScroll() {
        // Each Scroller step is applied and another frame is requested. The unused axis is 0 in
        // every startScroll call, so passing both coordinates is harmless.
        if (this.mScroller.computeScrollOffset()) {
            scrollTo(this.mScroller.getCurrX(), this.mScroller.getCurrY());
            postInvalidate();
        } else if (this.mScrollState == SCROLL_STATE_SETTLING) {
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    private float motion(MotionEvent event) {
        return this.mIsVerticalScroll ? event.getY() : event.getX();
    }

    /**
     * Takes the gesture from children once movement along the paging axis passes the touch slop.
     * On a down it takes it at once if a settle is still running. Up and cancel clear the drag
     * flag.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            this.mInitialMotionX = event.getX();
            this.mInitialMotionY = event.getY();
            this.mLastMotion = motion(event);
            this.mActivePointerId = event.getPointerId(0);
            this.mIsBeingDragged = !this.mScroller.isFinished();
        } else if (action == MotionEvent.ACTION_MOVE && !this.mIsBeingDragged) {
            float initial = this.mIsVerticalScroll ? this.mInitialMotionY : this.mInitialMotionX;
            if (Math.abs(motion(event) - initial) > this.mTouchSlop) {
                this.mIsBeingDragged = true;
                // Restarting from here keeps the first drag step from jumping by the whole slop.
                this.mLastMotion = motion(event);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            this.mIsBeingDragged = false;
        }
        return this.mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no pages it returns false so the touch is not claimed. Otherwise every event is
        // consumed.
        if (this.mAdapter == null || this.mAdapter.getCount() == 0) {
            return false;
        }
        if (this.mVelocityTracker == null) {
            this.mVelocityTracker = VelocityTracker.obtain();
        }
        this.mVelocityTracker.addMovement(event);
        int size = pageSize();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A down stops any animation, leaving the offset where it is.
                this.mScroller.abortAnimation();
                this.mInitialMotionX = event.getX();
                this.mInitialMotionY = event.getY();
                this.mLastMotion = motion(event);
                this.mActivePointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE: {
                float now = motion(event);
                if (!this.mIsBeingDragged) {
                    float initial = this.mIsVerticalScroll ? this.mInitialMotionY : this.mInitialMotionX;
                    if (Math.abs(now - initial) > this.mTouchSlop) {
                        this.mIsBeingDragged = true;
                        setScrollState(SCROLL_STATE_DRAGGING);
                    }
                }
                if (this.mIsBeingDragged) {
                    // The offset moves opposite to the finger's travel since the last event and is
                    // clamped to 0 through (count-1) times size. For example, 5 pages of 800 clamp
                    // at 3200, and a finger moving up 30 px scrolls 30 px further.
                    int max = (this.mAdapter.getCount() - 1) * size;
                    int current = this.mIsVerticalScroll ? getScrollY() : getScrollX();
                    int next = Math.max(0, Math.min(max, current + (int) (this.mLastMotion - now)));
                    if (this.mIsVerticalScroll) {
                        scrollTo(0, next);
                    } else {
                        scrollTo(next, 0);
                    }
                }
                // Updated on every move, even before dragging starts, so the first scroll step is
                // only this event's travel.
                this.mLastMotion = now;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (this.mIsBeingDragged && size > 0) {
                    this.mVelocityTracker.computeCurrentVelocity(1000, this.mMaximumVelocity);
                    float velocity = this.mIsVerticalScroll ? this.mVelocityTracker.getYVelocity() : this.mVelocityTracker.getXVelocity();
                    float initial = this.mIsVerticalScroll ? this.mInitialMotionY : this.mInitialMotionX;
                    int distance = (int) (motion(event) - initial);
                    int current = this.mIsVerticalScroll ? getScrollY() : getScrollX();
                    int target;
                    // A fling needs both travel past mFlingDistance and speed past the minimum
                    // velocity, and it goes one page against the finger; upward travel gives the
                    // next page. Otherwise the nearest page wins: size 800 and offset 1300 give
                    // (1300+400)/800 = 2. setCurrentItem clamps a target of -1 or one past the
                    // end.
                    if (Math.abs(distance) > this.mFlingDistance && Math.abs(velocity) > this.mMinimumVelocity) {
                        target = distance < 0 ? this.mCurItem + 1 : this.mCurItem - 1;
                    } else {
                        target = (current + size / 2) / size;
                    }
                    this.mIsBeingDragged = false;
                    setCurrentItem(target, true);
                }
                this.mIsBeingDragged = false;
                this.mActivePointerId = -1;
                // The tracker is recycled at the end of each gesture, and the next event obtains a
                // fresh one.
                this.mVelocityTracker.recycle();
                this.mVelocityTracker = null;
                break;
            }
            default:
                break;
        }
        return true;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Only the current page is saved; the adapter's pages are not.
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.position = this.mCurItem;
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        // mCurItem is set at once, and the remaining work is posted through PagerResetRunnable
        // rather than done inside restore.
        this.mCurItem = saved.position;
        post(new PagerResetRunnable(this));
    }

    /**
     * Parcels the super state followed by one int, the page. The Parcel constructor reads them
     * back in that order, and the creator comes from ParcelableCompat with SavedStateCreator.
     */
    public static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = ParcelableCompat.newCreator(new SavedStateCreator());
        int position;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in, ClassLoader loader) {
            super(in);
            this.position = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.position);
        }
    }
}
