/*
 * Builds the reader's ComicViewPager inside ComicsReaderView and turns reader actions into pager
 * moves. loadPagers must run first: it inflates the pager, creates the adapter and the
 * PagerChangeHandler, and wires the touch and tap listeners. Until then the other methods return
 * early, or return -1 or null. jumpToPage maps a chapter page number to an adapter position.
 * turnPage moves one position according to the reading habit, or asks PagerChangeHandler to
 * announce a chapter change at either end. prependPagers keeps the reader on the same page after
 * earlier pages are inserted.
 */
package com.zenririo.comicsreader.reader.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenririo.comicsreader.R;
import com.zenririo.comicsreader.bean.PagerBean;
import com.zenririo.comicsreader.listener.SingleTapListener;
import com.zenririo.comicsreader.manager.ComicsReaderManager;
import com.zenririo.comicsreader.reader.setting.ChapterMode;
import com.zenririo.comicsreader.reader.setting.Habit;
import com.zenririo.comicsreader.reader.setting.ReaderMode;
import com.zenririo.comicsreader.reader.view.ComicsReaderView;
import com.zenririo.comicsreader.utils.HandlerUtils;

import java.util.List;

/**
 * viewpager管理類
 *
 */

public class ComicViewPagerManager {
    ComicViewPager viewPager;

    /**
     * 创建readerViewPager的上下文１
     */
    private Context context;

    private ComicsReaderView readerView;

    private ComicPagerAdapter adapter;

    private PagerTouchListener touchListener;

    private PagerChangeHandler pagerController;

    public ComicViewPagerManager(Context context, ComicsReaderView readerView) {
        this.context = context;
        this.readerView = readerView;
    }

    private void initViewPager() {
        //页面显示view初始化,readerView
        LayoutInflater inflater = LayoutInflater.from(context);
        // With readerView as root, the layout is attached to it and readerView is returned, so the
        // lookup searches the whole reader view. Each call inflates another copy.
        View view = inflater.inflate(R.layout.layout_comic_reader_viewpager, readerView);
        viewPager = (ComicViewPager) view.findViewById(R.id.viewpager);
        //配置viewpager
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        viewPager.setLayoutParams(params);
        // Keeps two pages on each side of the current one instantiated, so neighbouring images
        // start loading before they are shown.
        viewPager.setOffscreenPageLimit(2);
        // ComicsReaderManager.getInstance must return non-null here. The new handler registers its
        // own page-change listener on this pager.
        pagerController = new PagerChangeHandler(viewPager, ComicsReaderManager.getInstance(context).getmReaderListener());
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * 漫画点击跳转
     *
     * @param page
     */
    public void jumpToPage(int page) {
        if (viewPager == null) {
            return;
        }
        if (null == adapter) {
            return;
        }

        // page is a page number inside the current page's chapter, while index is a position
        // across all loaded pages. The jump is therefore computed as an offset from the current
        // position.
        int index = viewPager.getCurrentItem();
        PagerBean pager = adapter.getPager(index);
        if (null == pager) {
            return;
        }

        // The page is first clamped to the chapter's range, e.g. with totalPager 20, page 25
        // becomes 19.
        if (page < 0) {
            page = 0;
        } else if (page >= pager.totalPager) {
            page = pager.totalPager - 1;
        }

        // Example: current position 10 shows pagerIndex 3; page 7 gives 10 + 4 = 14, and page 1
        // gives 10 - 2 = 8.
        if (page < pager.pagerIndex) {
            index -= (pager.pagerIndex - page);
        } else if (page > pager.pagerIndex) {
            index += (page - pager.pagerIndex);
        }

        // The offset can still land outside the loaded pages, so the position is clamped to
        // 0..count-1. The jump is instant, without animation.
        index = index < 0 ? 0 : index >= adapter.getCount() ? adapter.getCount() - 1 : index;
        setCurrentPage(index, false);
    }

    /**
     * viewpager换page
     *
     * @param direction
     * @param mode
     * @param habit
     */
    public void turnPage(int direction, ReaderMode mode, Habit habit) {
        if (adapter != null) {
            int index = viewPager.getCurrentItem();
            int target = index;
            // direction 1 moves forward with RIGHT_HABIT and back with any other habit. Any other
            // direction value does the reverse.
            if (direction == 1) {
                //向右滑
                if (habit == Habit.RIGHT_HABIT) {
                    //向右翻页
                    target = index + 1;
                } else {
                    //向左翻页
                    target = index - 1;
                }
                // Stepping past either end does not move the pager. Instead the handler reports
                // the next or previous chapter for the current page, e.g. index 9 of 10 pages
                // gives target 10 and NEXT_CHAPTER.
                if (target >= adapter.getCount()) {
                    if (pagerController != null) {
                        pagerController.notifyChapterChanged(ChapterMode.NEXT_CHAPTER);
                    }
                    return;
                } else if (target < 0) {
                    if (pagerController != null) {
                        pagerController.notifyChapterChanged(ChapterMode.PREV_CHAPTER);
                    }
                    return;
                }
            } else {
                //向左滑
                if (habit == Habit.RIGHT_HABIT) {
                    //向右翻页
                    target = index - 1;
                } else {
                    //向左翻页
                    target = index + 1;
                }
                if (target < 0) {
                    if (pagerController != null) {
                        pagerController.notifyChapterChanged(ChapterMode.PREV_CHAPTER);
                    }
                    return;
                } else if (target >= adapter.getCount()) {
                    if (pagerController != null) {
                        pagerController.notifyChapterChanged(ChapterMode.NEXT_CHAPTER);
                    }
                    return;
                }
            }
            if (pagerController != null) {
                // goToPage records direction so that onPageSelected can report the turn as next or
                // previous.
                pagerController.goToPage(direction, target);
            }
        }
    }

    /**
     * 要显示的到那一页
     *
     * @param currentPage
     * @param smoothScroll
     */
    public void setCurrentPage(int currentPage, boolean smoothScroll) {
        if (adapter == null || viewPager == null) {
            return;
        }
        // Out-of-range positions are ignored, not clamped.
        if (currentPage < 0 || currentPage >= adapter.getCount()) {
            return;
        }
        viewPager.setCurrentItem(currentPage, smoothScroll);
    }

    /**
     * viewpager数据源展示,更改
     *
     * @param pagers
     */
    public void setPagers(List<PagerBean> pagers) {
        if (adapter != null && viewPager != null) {

            // The adapter ignores a null or empty list, but the pager still jumps to position 0.
            adapter.setPagers(pagers);
            viewPager.setCurrentItem(0, false);
        }
    }

    /**
     * 连接viewpager,dataSource,ComicPagerAdapter
     *
     * @param beans
     * @param currentIndex
     * @param tapListener
     */
    public void loadPagers(List<PagerBean> beans, int currentIndex, SingleTapListener tapListener) {
        initViewPager();
        adapter = new ComicPagerAdapter(context, beans, tapListener);
        viewPager.setAdapter(adapter);
        if (beans != null) {
            // currentIndex is clamped into the list, e.g. 12 with 10 beans becomes 9.
            if (currentIndex < 0) {
                currentIndex = 0;
            } else if (currentIndex > beans.size() - 1) {
                currentIndex = beans.size() - 1;
            }
            viewPager.setCurrentItem(currentIndex);
        }
        // The touch listener gets the PagerChangeHandler created in initViewPager, so its turn
        // callbacks reach onPageTurn.
        touchListener = new PagerTouchListener();
        viewPager.setOnTouchListener(touchListener);
        touchListener.setReaderViewPagerListener(pagerController);
        viewPager.setSingleTapListener(tapListener);
    }

    public List<PagerBean> getPagers() {
        if (adapter != null) {
            return adapter.getPagers();
        }
        return null;
    }

    public void appendPagers(List<PagerBean> beans) {
        if (adapter != null && viewPager != null) {
            int currentItem = viewPager.getCurrentItem();
            // Appended pages go after the existing ones, so the current position still points at
            // the same page.
            adapter.appendPagers(beans);
            if (currentItem == adapter.getCount() - 1) {
                HandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }
    }

    public int getCurrentIndex() {
        if (viewPager != null) {
            return viewPager.getCurrentItem();
        }
        // -1 means loadPagers has not run yet.
        return -1;
    }

    public void prependPagers(List<PagerBean> DataSource) {
        if (viewPager != null && adapter != null && DataSource != null && DataSource.size() > 0) {
            int currentItem = viewPager.getCurrentItem();
            adapter.prependPagers(DataSource);

            // Normally the old page moves up by the inserted count, e.g. position 3 plus 5 new
            // pages gives 8, the same page. At position 0 the target is one less, e.g. 0 plus 5
            // gives 4, the last inserted page.
            final int newIndex = currentItem == 0 ? (currentItem + DataSource.size() - 1) : currentItem + DataSource.size();
            HandlerUtils.post(new Runnable() {
                @Override
                public void run() {
                    // Set without animation, so the shift is not shown as a scroll.
                    viewPager.setCurrentItem(newIndex, false);
                }
            });
        }
    }
}
