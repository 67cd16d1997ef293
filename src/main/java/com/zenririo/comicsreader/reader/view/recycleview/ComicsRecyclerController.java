/*
 * Builds and drives a vertically scrolling comic page list inside a ComicsReaderView. showPagers
 * has to run first: it inflates the list into the reader view, attaches a PageScrollHelper that
 * tracks visible and focused positions, and installs a vertical layout manager and a
 * PagerListAdapter before jumping to the saved position. Later calls read the helper's positions
 * to jump to a page number, to page by screen, or to add pages at either end while nudging the
 * list so the new content shows. Before showPagers, the getters return null or -1 and the other
 * methods return without acting.
 */
package com.zenririo.comicsreader.reader.view.recycleview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenririo.comicsreader.R;
import com.zenririo.comicsreader.bean.PagerBean;
import com.zenririo.comicsreader.listener.SingleTapListener;
import com.zenririo.comicsreader.reader.setting.Habit;
import com.zenririo.comicsreader.reader.setting.ReaderMode;
import com.zenririo.comicsreader.reader.view.ComicsReaderView;
import com.zenririo.comicsreader.utils.ScreenUtils;

import java.util.List;

public class ComicsRecyclerController {

    private Context context;
    private ZoomRecyclerView recyclerView;

    private MyLinearLayoutManager layoutManager;
    private PagerListAdapter pagerAdapter;

    private ComicsReaderView readerView;

    private PageScrollHelper scrollHelper;

    public ComicsRecyclerController(Context context,
                                    ComicsReaderView readerView) {
        this.context = context;
        this.readerView = readerView;
    }

    /**
     * Inflating with readerView as the root attaches the layout to it and returns that root, so
     * the lookup of R.id.readerview searches the reader view. The list is forced to fill its
     * parent, and the new PageScrollHelper registers its own scroll and touch listeners on it.
     */
    private void initRecyclerView() {
        View view = LayoutInflater.from(context).
                inflate(R.layout.layout_comic_reader_recycleview, this.readerView);

        recyclerView = (ZoomRecyclerView) view.findViewById(R.id.readerview);
        RelativeLayout.LayoutParams params
                = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(params);

        scrollHelper = new PageScrollHelper(recyclerView);
    }

    public ZoomRecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * pagerIndex is a page number inside the chapter of the focused item, not an adapter position.
     * It is clamped to 0..totalPager-1 and then turned into a position by moving the focus
     * position by the difference in page numbers. Example: focus at position 12 shows page 3 of
     * 10; a request for page 7 gives 16, and a request for page 20 is clamped to 9, giving 18.
     */
    public void scrollToPager(int pagerIndex) {
        if (recyclerView == null) {
            return;
        }

        if (pagerAdapter == null) {
            return;
        }

        if (scrollHelper == null) {
            return;
        }

        int focusPosition = scrollHelper.focusPosition;
        PagerBean bean = pagerAdapter.getPager(focusPosition);
        if (bean == null) {
            return;
        }

        if (pagerIndex < 0) {
            pagerIndex = 0;
        } else if (pagerIndex >= bean.totalPager) {
            pagerIndex = bean.totalPager - 1;
        }

        if (pagerIndex < bean.pagerIndex) {
            focusPosition -= (bean.pagerIndex - pagerIndex);
        } else if (pagerIndex > bean.pagerIndex) {
            focusPosition += (pagerIndex - bean.pagerIndex);
        }

        // The computed position is clamped to the adapter range as well, so 18 becomes 14 when
        // only 15 items are loaded.
        if (focusPosition < 0) {
            focusPosition = 0;
        } else if (focusPosition >= pagerAdapter.getItemCount()) {
            focusPosition = pagerAdapter.getItemCount() - 1;
        }

        recyclerView.scrollToPosition(focusPosition);
    }

    /**
     * Returns before showPagers has created the layout manager. PageScrollHelper treats direction
     * 1 as down and any other value as up.
     */
    public void scrollByPage(int directon, ReaderMode readerMode, Habit habit) {
        if (layoutManager == null) {
            return;
        }

        if (readerMode == null) {
            return;
        }

        scrollHelper.scrollByPage(readerMode, directon, habit);
    }

    /**
     * Jumping to position 0 before swapping the data makes the new list start at its top.
     */
    public void setPagers(List<PagerBean> pagerBeans) {
        if (pagerAdapter != null) {
            if (layoutManager != null) {
                layoutManager.scrollToPosition(0);
            }

            pagerAdapter.setPagers(pagerBeans);
        }
    }

    /**
     * initRecyclerView has to run before the layout manager, adapter, scale support and tap
     * listener are set on the list it creates. lastProgress is an adapter position clamped into
     * range, so -3 becomes 0 and 40 becomes 24 with 25 pages.
     */
    public void showPagers(List<PagerBean> pagerBeans, int lastProgress, SingleTapListener singleTapListener) {
        initRecyclerView();

        // 垂直布局
        layoutManager = new MyLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        pagerAdapter = new PagerListAdapter(context, pagerBeans);
        recyclerView.setAdapter(pagerAdapter);

        recyclerView.setSupportScale(true);

        // 跳转到指定的图片
        if (pagerBeans != null) {
            if (lastProgress < 0) {
                lastProgress = 0;
            } else if (lastProgress > pagerBeans.size() - 1) {
                lastProgress = pagerBeans.size() - 1;
            }

            layoutManager.scrollToPosition(lastProgress);
        }

        recyclerView.setSingleTapListener(singleTapListener);
    }

    public List<PagerBean> getPagers() {
        if (pagerAdapter != null) {
            return pagerAdapter.getPagers();
        }

        return null;
    }

    /**
     * The last visible position and the count are read before appending. If the old last item was
     * on screen, the list scrolls down a quarter of the screen height (480 px on a 1920 px screen)
     * so the first new pages come into view.
     */
    public void appendPagers(List<PagerBean> pagerBeans) {
        if (pagerAdapter != null) {
            if (scrollHelper == null) {
                return;
            }

            if (recyclerView == null) {
                return;
            }

            int lastIndex = scrollHelper.lastVisiblePosition;
            int totalCount = pagerAdapter.getItemCount();

            pagerAdapter.appendPagers(pagerBeans);

            // 翻到了最后了，滚动一段，能看到后面的内容
            if (lastIndex == totalCount - 1) {
                int screenHeight = ScreenUtils.getScreenHeight(context);
                recyclerView.smoothScrollBy(0, screenHeight / 4);
            }
        }
    }

    public int getCurrentPosition() {
        if (scrollHelper != null) {
            return scrollHelper.focusPosition;
        }

        return -1;
    }

    public void prependPagers(List<PagerBean> pagerBeans) {
        if (pagerAdapter != null) {
            if (scrollHelper == null) {
                return;
            }

            if (recyclerView == null) {
                return;
            }

            // The first visible position is read before prepending. If the top item was showing,
            // the list scrolls up a quarter screen to reveal the pages added above.
            int firstVisibleIndex = scrollHelper.firstVisiblePosition;

            pagerAdapter.prependPagers(pagerBeans);

            // 已经滑到顶部，向上滚动一段，能看到前面的内容
            if (firstVisibleIndex == 0) {
                int screenHeight = ScreenUtils.getScreenHeight(context);
                recyclerView.smoothScrollBy(0, -(screenHeight / 4));
            }
        }
    }
}
