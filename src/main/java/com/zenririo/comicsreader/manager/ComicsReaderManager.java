/*
 * A process-wide singleton that links the host app to one ComicsReaderView. startReader must run
 * first: it stores the Setting and listener, stamps every page of a chapter with that chapter's
 * data, and hands the pages to a lazily created view. Page turns, chapter swaps and current-page
 * queries then go through that view, reading the reader mode and habit from the stored Setting.
 * Taps on the view go to the host listener, and cache calls go to ComicsReaderConfig.
 */
package com.zenririo.comicsreader.manager;

import android.content.Context;
import android.view.MotionEvent;

import com.zenririo.comicsreader.bean.ChapterBean;
import com.zenririo.comicsreader.bean.PagerBean;
import com.zenririo.comicsreader.config.app.ComicsReaderConfig;
import com.zenririo.comicsreader.listener.IComicsReaderListener;
import com.zenririo.comicsreader.listener.IReaderChangerListener;
import com.zenririo.comicsreader.listener.SingleTapListener;
import com.zenririo.comicsreader.reader.setting.ChapterMode;
import com.zenririo.comicsreader.reader.setting.Setting;
import com.zenririo.comicsreader.reader.view.ComicsReaderView;

import java.util.List;

public class ComicsReaderManager implements IReaderChangerListener {

    private IComicsReaderListener mReaderListener;
    private ComicsReaderView mReaderView;
    private Context context;
    private Setting mSetting;
    /**
     * Set by getInstance and cleared by release, so after release the next getInstance builds a
     * fresh manager.
     */
    public static ComicsReaderManager manager;

    private ComicsReaderManager(Context context) {
        this.context = context;
    }

    //实例化
    public static ComicsReaderManager getInstance(Context context) {
        // Only the first caller's context is kept; the context passed on later calls is ignored
        // while an instance exists.
        if (manager == null) {
            synchronized (ComicsReaderManager.class) {
                if (manager == null) {
                    manager = new ComicsReaderManager(context);
                }
            }
        }
        return manager;
    }

    /**
     * The view is built on first use and then reused. After release both the static field and
     * context are null, so this returns null.
     */
    private ComicsReaderView getComicsReaderView(ComicsReaderManager manager) {
        if (mReaderView == null && null != manager && null != context) {
            mReaderView = new ComicsReaderView(context);
        }
        return mReaderView;
    }

    public ComicsReaderView getComicsReaderView(){
        return getComicsReaderView(manager);
    }


    @Override
    public void clearMemoryCaches() {
        ComicsReaderConfig.clearMemoryCaches();
    }

    /**
     * Forwards single taps on the view to the host listener when one is set, and always reports
     * the tap as unhandled by returning false.
     */
    class SingleTapListenerImpl implements SingleTapListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (null != mReaderListener) {
                mReaderListener.onSingleTapUp(e);
            }
            return false;
        }
    }

    // 2 = previous pager
    @Override
    public void onPreviousPager() {
        // Needs startReader to have run, since getSetting returns null until then.
        getComicsReaderView().changePager(2
                , getSetting().getReaderMode(), getSetting().getmHabit());
    }

    // 1 = next pager
    @Override
    public void onNextPager() {
        getComicsReaderView().changePager(1
                , getSetting().getReaderMode(), getSetting().getmHabit());
    }

    @Override
    public void onNextChapter() {

    }

    @Override
    public void onPreviousChapter() {

    }

    @Override
    public void cleanDiskCaches() {
        ComicsReaderConfig.cleanDiskCaches();
    }

    @Override
    public void cleanCaches() {
        ComicsReaderConfig.cleanCaches();
    }

    public void startReader(Setting setting, ChapterBean entity, IComicsReaderListener mListener, int chapterPosition){
        this.mSetting = setting;
        this.mReaderListener = mListener;

        // Null when the chapter is null or has no pages, and passed to the view as is.
        List<PagerBean> pagers = initPagers(entity);
        SingleTapListener singleTapListener = new SingleTapListenerImpl();
        getComicsReaderView().startReader(pagers, chapterPosition, singleTapListener);
    }

    /**
     * Changes the chapter's own PagerBean objects in place and returns that same list. For
     * example, a three-page chapter gets pagerIndex 0, 1 and 2, and each page carries the
     * chapter's index, id, name and total page count.
     */
    private List<PagerBean> initPagers(ChapterBean chapterBean) {
        if (chapterBean != null && chapterBean.pagerList != null && !chapterBean.pagerList.isEmpty()) {
            List<PagerBean> pagerList = chapterBean.pagerList;
            for (int index = 0; index < pagerList.size(); index++) {
                PagerBean pagerBean = pagerList.get(index);
                pagerBean.chapterIndex = chapterBean.chapterIndex;
                pagerBean.totalPager = chapterBean.totalPager;
                pagerBean.chapterId = chapterBean.chapterId;
                pagerBean.chapterName = chapterBean.chapterName;
                pagerBean.pagerIndex = index;
            }
            return pagerList;
        }
        return null;
    }

    public void changeChapter(ChapterBean chapterBean, ChapterMode mode) {
        List<PagerBean> pagerList = initPagers(chapterBean);
        // initPagers here only checks that the chapter has pages. The add methods stamp the pages
        // again, which gives the same result.
        if (null != mode && null != pagerList) {
            if (mode == ChapterMode.NEXT_CHAPTER) {
                addPagersForEnd(chapterBean);
                return;
            }
            // Any mode other than NEXT_CHAPTER puts the pages before the current ones.
            addPagersForStart(chapterBean);
        }
    }

    public void setChapter(ChapterBean chapterBean){
        setChapter(chapterBean, 0);
    }

    public void setChapter(ChapterBean chapterBean, int pagerIndex) {
        // Does nothing until the view has been created by startReader or getComicsReaderView.
        if (null != mReaderView) {
            List<PagerBean> pagerList = initPagers(chapterBean);
            mReaderView.setPagerList(pagerList);
            // Index 0 skips the explicit move and leaves the position to setPagerList.
            if (0 != pagerIndex) {
                setCurrentPager(pagerIndex);
            }
        }
    }

    private void addPagersForStart(ChapterBean chapterBean) {
        if (null != mReaderView) {
            List<PagerBean> pagerList = initPagers(chapterBean);
            mReaderView.addPagersForStart(pagerList);
        }
    }

    private void addPagersForEnd(ChapterBean chapterBean) {
        if (null != mReaderView) {
            List<PagerBean> pagerList = initPagers(chapterBean);
            mReaderView.addPagersForEnd(pagerList);
        }
    }

    public void setCurrentPager(int pagerIndex) {
        if (null != mReaderView) {
            mReaderView.setCurrentPager(pagerIndex);
        }
    }

    public PagerBean getCurrentPagerBean(){
        Setting setting = getSetting();
        if (null != mReaderView && null != setting) {
            // The index and the list are both taken for the current reader mode, so each mode
            // keeps its own position.
            int currentPagerIndex = mReaderView.getCurrentPagerIndex(getSetting().getReaderMode());
            List<PagerBean> pagerList = mReaderView.getPagerList(setting.getReaderMode());
            // An empty list or an out-of-range index gives null instead of throwing.
            if (null != pagerList && !pagerList.isEmpty() && currentPagerIndex >= 0 && currentPagerIndex < pagerList.size()) {
                return pagerList.get(currentPagerIndex);
            }
        }
        return null;
    }

    public IComicsReaderListener getmReaderListener() {
        return mReaderListener;
    }

    public Setting getSetting() {
        return mSetting;
    }

    public void release(){
        manager = null;
        mReaderListener = null;
        mReaderView = null;
        context = null;
        mSetting = null;
        // Memory caches are cleared after the fields are dropped, and System.gc only asks the
        // runtime to collect.
        ComicsReaderConfig.clearMemoryCaches();
        System.gc();
    }
}
