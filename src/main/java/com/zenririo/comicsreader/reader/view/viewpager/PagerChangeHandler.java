/*
 * Watches the ViewPager's scroll state to decide when a swipe should become a chapter change, and
 * reports page and chapter moves to IComicsReaderListener. The constructor registers
 * PageChangeListener, whose callbacks keep dragging, atLastPage, toNextChapter and toPrevChapter
 * up to date. onPageTurn, called through PagerTouchListener, reads those flags to announce the
 * next or previous chapter. goToPage and onPageTurn store the turn direction, which onPageSelected
 * later uses to label a page change as next or previous.
 */
package com.zenririo.comicsreader.reader.view.viewpager;

import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.zenririo.comicsreader.bean.PagerBean;
import com.zenririo.comicsreader.listener.IComicsReaderListener;
import com.zenririo.comicsreader.reader.setting.ChapterMode;
import com.zenririo.comicsreader.reader.setting.PagerMode;
import com.zenririo.comicsreader.utils.HandlerUtils;

/**
 * pager换页控制
 *
 */

public class PagerChangeHandler implements PagerTouchListener.IReaderViewPagerListener {

    /**
     * viewpager view
     */
    private ViewPager viewPager;

    /**
     * 漫画控制器的listener
     */
    IComicsReaderListener listener;

    /**
     * 换页的滑动状态
     */
    private int scrollState;

    /**
     * 是否是在拖动中
     */
    private boolean dragging;

    /**
     * 是否要跳转至下一章
     */
    private boolean toNextChapter = false;

    /**
     * 是否跳至上一章
     */
    private boolean toPrevChapter = false;

    /**
     * viewpager滑动监听
     */
    private PageChangeListener pageListener;

    /**
     * 换页方向
     */
    private int direction;

    /**
     * 是否在末尾
     */
    private boolean atLastPage = false;

    private Handler handler;

    /**
     * 要换页的上下文,,,viewpager,,漫画控制器
     *
     * @param viewPager
     * @param l
     */
    public PagerChangeHandler(ViewPager viewPager, IComicsReaderListener l) {
        this.viewPager = viewPager;
        this.listener = l;
        registerPageListener();
        handler = HandlerUtils.getHandler();
    }

    /**
     * viewpager的page监听
     */
    public void registerPageListener() {
        if (viewPager != null) {
            pageListener = new PageChangeListener();
            viewPager.addOnPageChangeListener(pageListener);
        }
    }

    /**
     * 换page(viewpager的page)
     *
     * @param direction 方向
     * @param page      page的索引
     */
    public void goToPage(int direction, int page) {
        this.direction = direction;
        if (viewPager != null) {
            // The move is animated. onPageSelected then fires and reports the change using the
            // stored direction.
            viewPager.setCurrentItem(page);
        }
    }

    /**
     * 章节变更通知
     *
     * @param mode
     */
    public void notifyChapterChanged(ChapterMode mode) {
        if (listener != null) {
            PagerBean pager = getCurrentPager();
            if (pager != null) {
                // The chapter id and index passed belong to the page currently shown, not to the
                // target chapter.
                listener.onChapterChanged(mode, pager.chapterId, pager.chapterIndex);
            }
        }
    }

    @Override
    public void onPageTurn(boolean turned, int turnDirection) {
        direction = turnDirection;
        // A completed turn becomes a chapter change only when its direction matches an edge flag:
        // 1 on the last page means next, 2 on the first page means previous.
        if (turned) {
            //page换页
            if (toNextChapter && turnDirection == 1) {
                //下一话
                notifyChapterChanged(ChapterMode.NEXT_CHAPTER);
            } else if (toPrevChapter && turnDirection == 2) {
                //上一话
                notifyChapterChanged(ChapterMode.PREV_CHAPTER);
            }
        }
    }

    /**
     * 获取page
     *
     * @return
     */
    public PagerBean getCurrentPager() {
        if (viewPager != null) {
            PagerAdapter adapter = viewPager.getAdapter();
            if (null != adapter) {
                //是adapter也就是viewpager的
                if (adapter instanceof ComicPagerAdapter) {
                    // Returns null when the adapter is not a ComicPagerAdapter or the current item
                    // lies outside its list.
                    PagerBean pager = ((ComicPagerAdapter) adapter).getPager(viewPager.getCurrentItem());
                    return pager;
                }

            }
        }
        return null;
    }

    /**
     * page换页的监听
     *
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * dragging is true only in SCROLL_STATE_DRAGGING, so it clears once the pager settles or
         * goes idle.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            //换页
            scrollState = state;
            //是否在page换页中
            dragging = (scrollState == ViewPager.SCROLL_STATE_DRAGGING);
        }

        /**
         * At an edge the pager cannot move, so the pixel offset stays 0 during the drag. That is
         * how a pull beyond the last or first page is told apart from a normal swipe. Example:
         * with 10 pages, position 9, dragging and offset 0 set toNextChapter. With a single page,
         * both flags can be set at once.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //判读是否在末尾page
            atLastPage = (position == viewPager.getAdapter().getCount() - 1);
            //到达下一页或是下一章
            toNextChapter = atLastPage && dragging && positionOffsetPixels == 0;
            //在第一页,要换上一页或是上一章
            toPrevChapter = (position == 0) && dragging && positionOffsetPixels == 0;
        }

        @Override
        public void onPageSelected(int position) {

            if (listener != null) {
                PagerBean pager = getCurrentPager();

                // direction 1 is reported as NEXT_PAGER and every other value as PREV_PAGER. The
                // value comes from the latest goToPage or onPageTurn call.
                if (pager != null) {
                    //到下一页或是直接直接到上一页,也就是换page
                    PagerMode mode = direction == 1 ? PagerMode.NEXT_PAGER : PagerMode.PREV_PAGER;

                    // The page is captured at selection time and the listener is told 350 ms
                    // later. A quick second selection produces a second, separate notification.
                    if (handler != null) {

                        //延迟通知换页
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //漫画控制器的换page的信息通知
                                listener.onPagerChanged(mode, pager.chapterId, pager.chapterName, pager.chapterIndex,
                                        pager.pagerid, pager.pagerIndex, pager.totalPager);
                            }
                        }, 350);
                    }
                }
            }
        }
    }
}
