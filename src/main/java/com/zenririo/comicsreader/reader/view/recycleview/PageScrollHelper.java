/*
 * Turns scrolling and touches on a vertical page list into reader callbacks. The constructor
 * registers a touch listener and a scroll listener. The touch listener infers the direction from
 * finger travel. On each scroll, the scroll listener refreshes the first and last visible
 * positions and reports the page at the first visible position through onPagerChanged. When
 * scrolling goes idle and no programmatic scroll is pending, it checks whether an end of the list
 * was reached in order to raise onChapterChanged. scrollByPage covers taps: it smooth-scrolls a
 * fixed distance and runs the chapter check at once. ComicsRecyclerController reads the public
 * position fields, and the listener is looked up from the ComicsReaderManager singleton on every
 * event.
 */
package com.zenririo.comicsreader.reader.view.recycleview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.zenririo.comicsreader.bean.PagerBean;
import com.zenririo.comicsreader.listener.IComicsReaderListener;
import com.zenririo.comicsreader.manager.ComicsReaderManager;
import com.zenririo.comicsreader.reader.setting.ChapterMode;
import com.zenririo.comicsreader.reader.setting.Habit;
import com.zenririo.comicsreader.reader.setting.PagerMode;
import com.zenririo.comicsreader.reader.setting.ReaderMode;
import com.zenririo.comicsreader.utils.ScreenUtils;

/**
 * 功能描述 : 处理滚动翻页的模式，包括 点击上下左右区域翻页和点击滑动实现的翻页
 */
public class PageScrollHelper {

    // 最后一次通知的pager的index
    public int lastPagerIndex = -1;

    // 当前获取焦点的item view 位置
    public int focusPosition = 0;

    // 变量计算滑动距离
    public int halfScreenSize = 0;
    public int pageScrollDistance = 0;

    // 触摸按下时的y坐标
    private float downTouchY = 0f;

    // 手指最后移动时的y坐标
    private float lastTouchY = 0f;

    private int pendingScroll = 0;

    // 滚动方向：1 向下，2 向上
    private int scrollDirection = 1;

    // recycler view 上第一个可见项的position
    public int firstVisiblePosition = 0;
    // recycler view 上最后一个可见项的position
    public int lastVisiblePosition = 0;

    // 保存滚动的RecycleView对象引用
    private RecyclerView recyclerView = null;
    // 触摸监听
    private TouchListener touchListener = new TouchListener();
    // 滚动监听
    private ScrollListener scrollListener = new ScrollListener();

    private int screenWidth = 0;
    private int screenHeight = 0;

    // 是否是编程方式滚动
    private boolean isProgrammaticScroll = false;

    // 总的滚动的距离
    private int totalScrollY = 0;

    public PageScrollHelper(RecyclerView view) {
        recyclerView = view;
        setupListeners();
    }

    // 注册滚动、触摸的监听
    private void setupListeners() {
        updateScreenSize();
        recyclerView.setOnScrollListener(scrollListener);
        // TouchListener always returns false, so the RecyclerView still gets every event and
        // scrolls normally after the direction is recorded.
        recyclerView.setOnTouchListener(touchListener);
    }

    /**
     * The listener is fetched from the manager on each call rather than cached, so one registered
     * later is still used. It is null when the view is null or when the manager holds none.
     */
    public IComicsReaderListener getReaderListener(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return null;
        }

        Context context = recyclerView.getContext();
        ComicsReaderManager readerManager = ComicsReaderManager.getInstance(context);
        return readerManager.getmReaderListener();
    }

    /**
     * halfScreenSize is half the longer screen side and pageScrollDistance is three quarters of
     * the shorter side, with integer division first. Example: for 1080x1920 in either orientation,
     * the results are 960 and 1080/4*3 = 810.
     */
    public void updateScreenSize() {
        if (recyclerView == null) {
            return;
        }
        Context context = recyclerView.getContext();
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);

        if (screenWidth > screenHeight) {
            halfScreenSize = screenWidth / 2;
            pageScrollDistance = screenHeight / 4 * 3;
        } else {
            halfScreenSize = screenHeight / 2;
            pageScrollDistance = screenWidth / 4 * 3;
        }
    }

    /**
     * Runs on every onScrolled. Both directions move the focus to the first visible item and
     * report it. The mode is NEXT_PAGER or PREV_PAGER according to the last recorded direction.
     * When moving down and the list can scroll no further, the remaining pages of that chapter
     * after the first visible item are also reported, because they can never become the first
     * visible item.
     */
    public void dispatchPagerChange(IComicsReaderListener readerListener, PagerListAdapter adapter) {
        if (adapter == null) {
            return;
        }

        if (readerListener == null) {
            return;
        }

        PagerBean bean = adapter.getPager(firstVisiblePosition);
        if (bean == null) {
            return;
        }

        if (scrollDirection == 1) { // 向下滚动
            focusPosition = firstVisiblePosition;
            notifyPagerChanged(PagerMode.NEXT_PAGER, readerListener, bean);
            if (!recyclerView.canScrollVertically(1)) {
                notifyIntermediatePagers(readerListener, adapter);
            }
        } else { // 向上滚动
            focusPosition = firstVisiblePosition;
            notifyPagerChanged(PagerMode.PREV_PAGER, readerListener, bean);
        }
    }

    /**
     * Deduplicates on pagerIndex, so the many onScrolled calls while one page stays first visible
     * produce a single callback.
     */
    public void notifyPagerChanged(PagerMode mode, IComicsReaderListener readerListener, PagerBean bean) {
        if (readerListener != null && bean != null) {
            if (lastPagerIndex != bean.pagerIndex) {
                readerListener.onPagerChanged(mode, bean.chapterId, bean.chapterName, bean.chapterIndex,
                        bean.pagerid, bean.pagerIndex, bean.totalPager);
                lastPagerIndex = bean.pagerIndex;
            }
        }
    }

    /**
     * 编程方式翻页的处理
     */
    public void scrollByPage(ReaderMode mode, int direction, Habit habit) {
        // Setting isProgrammaticScroll stops the idle-state check in ScrollListener for this
        // scroll. The chapter check runs immediately instead, using the positions recorded before
        // the smooth scroll moves. In landscape list mode, dy is pageScrollDistance; otherwise it
        // is halfScreenSize (960 px on 1080x1920). Direction 1 makes dy positive (down), and any
        // other value makes it negative.
        scrollDirection = direction;
        isProgrammaticScroll = true;
        pendingScroll = 0;

        int dy = 0;
        if (mode == ReaderMode.MODE_LAND_LIST) {
            dy = pageScrollDistance;
        } else {
            dy = halfScreenSize;
        }

        dy = (direction == 1) ? dy : -dy;

        recyclerView.smoothScrollBy(0, dy);

        checkChapterChange(false,
                direction,
                getReaderListener(recyclerView),
                getReaderAdapter(recyclerView));
    }

    /**
     * The chapter of the reported bean is taken from the last item when the last item is visible,
     * and from the first visible item otherwise. Example: with 30 items, first visible 27 and last
     * visible 29, item 29 is used. With canScroll true, the end is detected by asking the view
     * whether it can still scroll that way. With false, it is detected by comparing the visible
     * positions with 0 and count-1. No deduplication is done, so each qualifying call fires
     * onChapterChanged again.
     */
    public void checkChapterChange(boolean canScroll,
                                   int direction,
                                   IComicsReaderListener readerListener, PagerListAdapter adapter) {
        if (adapter == null) {
            return;
        }

        if (readerListener == null) {
            return;
        }

        int totalCount = adapter.getItemCount();
        int lastIndex = lastVisiblePosition != totalCount - 1 ? firstVisiblePosition : lastVisiblePosition;

        PagerBean bean = adapter.getPager(lastIndex);
        if (bean == null) {
            return;
        }

        if (canScroll) {
            ChapterMode chapterMode = ChapterMode.NEXT_CHAPTER;
            if (direction == 1) {
                // 滑到了底部
                if (!recyclerView.canScrollVertically(1)) {
                    chapterMode = ChapterMode.NEXT_CHAPTER;
                } else {
                    return;
                }
            } else {
                // 滑到了顶部
                if (!recyclerView.canScrollVertically(-1)) {
                    chapterMode = ChapterMode.PREV_CHAPTER;
                } else {
                    return;
                }
            }

            readerListener.onChapterChanged(chapterMode,
                    bean.chapterId,
                    bean.chapterIndex);
        } else {
            // 按可见位置判断是否到了章节边界
            ChapterMode chapterMode = ChapterMode.NEXT_CHAPTER;
            if (direction == 1) {
                if (lastVisiblePosition != totalCount - 1) {
                    return;
                } else {
                    chapterMode = ChapterMode.NEXT_CHAPTER;
                }
            } else {
                if (firstVisiblePosition != 0) {
                    return;
                }else {
                    chapterMode = ChapterMode.PREV_CHAPTER;
                }
            }

            readerListener.onChapterChanged(chapterMode,
                    bean.chapterId,
                    bean.chapterIndex);
        }
    }

    /**
     * Only a PagerListAdapter is returned; any other adapter gives null, and callers then skip
     * their work.
     */
    public PagerListAdapter getReaderAdapter(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return null;
        }

        RecyclerView.Adapter adapterView = recyclerView.getAdapter();
        if (adapterView == null) {
            return null;
        }

        if (adapterView instanceof PagerListAdapter) {
            return (PagerListAdapter) adapterView;
        }

        return null;
    }


    /**
     * Reports each page after the first visible one up to the end of its chapter, moving the focus
     * along. Example: first visible bean has pagerIndex 7 of totalPager 10, so count is 2.
     * Positions +1 and +2 are reported, and the focus ends at +2. Positions without a bean are
     * skipped.
     */
    public void notifyIntermediatePagers(IComicsReaderListener readerListener, PagerListAdapter adapter) {
        if (readerListener == null) {
            return;
        }

        if (adapter == null) {
            return;
        }

        PagerBean bean = adapter.getPager(firstVisiblePosition);
        if (bean == null) {
            return;
        }

        int count = bean.totalPager - bean.pagerIndex - 1;
        if (count <= 0) {
            return;
        }

        for (int i = 1; i <= count; i++) {
            PagerBean item = adapter.getPager(firstVisiblePosition + i);
            if (item == null) {
                continue;
            }

            focusPosition = firstVisiblePosition + i;
            notifyPagerChanged(PagerMode.NEXT_PAGER, readerListener, item);
        }
    }

    /**
     * Returns null unless the layout manager is a LinearLayoutManager, which is needed for the
     * find*VisibleItemPosition calls.
     */
    public LinearLayoutManager getLinearLayoutManager(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return null;
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return null;
        }

        if (layoutManager instanceof LinearLayoutManager) {
            return (LinearLayoutManager) layoutManager;
        }
        return null;
    }

    /**
     * Uses raw screen Y so the measurement is not affected by the list's own scrolling. A gesture
     * counts only when the travel from down to the last move exceeds 100 px. It then clears
     * isProgrammaticScroll so the next idle state runs the chapter check. Example: the finger
     * moving from 800 to 600 gives -200, which is direction 1 (down).
     */
    public class TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // 按下
                case MotionEvent.ACTION_DOWN:
                    downTouchY = event.getRawY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    lastTouchY = event.getRawY();
                    break;

                // 抬起
                case MotionEvent.ACTION_UP:
                    float height = lastTouchY - downTouchY;

                    if (Math.abs(height) > 100) {
                        isProgrammaticScroll = false;
                        // 手指向下滑动为向上翻(2)，向上滑动为向下翻(1)
                        scrollDirection = height > 0 ? 2 : 1;
                    }
                    break;
            }
            return false;
        }
    }

    public class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // State 0 is RecyclerView's idle state. The positions are refreshed before the check
            // so it sees where the list settled.
            if (newState == 0 && !isProgrammaticScroll) {
                LinearLayoutManager layoutManager = getLinearLayoutManager(recyclerView);
                PagerListAdapter adapter = getReaderAdapter(recyclerView);

                IComicsReaderListener readerListener = getReaderListener(recyclerView);

                if (layoutManager != null) {
                    if (adapter != null) {
                        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                        lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    }
                }

                checkChapterChange(false,
                        scrollDirection,
                        readerListener,
                        adapter);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            totalScrollY += dy;
            // Positions are refreshed on every scroll frame before the page change is dispatched.
            // Without a LinearLayoutManager and a PagerListAdapter, nothing is updated.
            LinearLayoutManager layoutManager = getLinearLayoutManager(recyclerView);

            PagerListAdapter adapter = getReaderAdapter(recyclerView);
            IComicsReaderListener readerListener = getReaderListener(recyclerView);

            if (layoutManager != null) {
                if (adapter != null) {
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                    dispatchPagerChange(readerListener, adapter);
                }
            }
        }
    }
}
