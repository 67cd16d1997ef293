/*
 * Hosts the comic reader as a RelativeLayout that shows pages through either a ViewPager-based
 * manager or a RecyclerView-based controller, chosen by the reader mode in the setting held by
 * ComicsReaderManager. startReader must run first: it fetches the manager, registers a
 * SettingManager so later mode changes call changeReaderMode, and builds the tool for the current
 * mode. Append, prepend, jump and replace read the mode from the setting and go to the matching
 * tool, doing nothing when that tool does not exist. Switching modes carries the page list and
 * current index from the old tool to the new one.
 */
package com.zenririo.comicsreader.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zenririo.comicsreader.bean.PagerBean;
import com.zenririo.comicsreader.listener.SingleTapListener;
import com.zenririo.comicsreader.manager.ComicsReaderManager;
import com.zenririo.comicsreader.reader.setting.Habit;
import com.zenririo.comicsreader.reader.setting.ReaderMode;
import com.zenririo.comicsreader.reader.setting.Setting;
import com.zenririo.comicsreader.reader.setting.SettingManager;
import com.zenririo.comicsreader.reader.view.recycleview.ComicsRecyclerController;
import com.zenririo.comicsreader.reader.view.viewpager.ComicViewPagerManager;

import java.util.List;

public class ComicsReaderView extends RelativeLayout {

    public Context context;
    /**
     * 翻页工具类 - RecyclerView
     */
    private ComicsRecyclerController recyclerViewTool;
    /**
     * 翻页工具类 - ViewPager
     */
    private ComicViewPagerManager viewPagerTool;

    /**
     * 当前模式
     */
    private ReaderMode currentMode;

    private SingleTapListener singleTapListener;

    /**
     * Direction codes for changePager, which passes its direction unchanged to the active tool's
     * turnPage or scrollByPage.
     */
    public final static int NEXT_PAGER = 1;
    public final static int PREV_PAGER = 2;
    private SettingManager mSettingManager;
    private Setting setting;
    private ComicsReaderManager mReaderManager;

    public ComicsReaderView(Context context) {
        this(context, null);
    }

    public ComicsReaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComicsReaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
    }

    /**
     * Detaches whichever tool views exist but keeps the tool objects, so changeReaderMode can
     * still read their pages and position after this call.
     */
    private void removeView(){
        if (recyclerViewTool != null){
            removeView(recyclerViewTool.getRecyclerView());
        }

        if (viewPagerTool != null){
            removeView(viewPagerTool.getViewPager());
        }
    }

    /**
     * Always builds a fresh controller and replaces any previous one. When switching between the
     * two list modes, the old controller is dropped only after its pages have been read.
     */
    private void startReadForRecyclerView(List<PagerBean> pagers, int position, SingleTapListener singleTapListener){
        recyclerViewTool = new ComicsRecyclerController(context, this);
        recyclerViewTool.showPagers(pagers, position, singleTapListener);
    }

    /**
     * Reuses an existing ViewPager manager and only reloads its pages. changeReaderMode nulls this
     * field when leaving the ViewPager mode, so returning to that mode normally builds a new one.
     */
    private void startReaderForViewPager(List<PagerBean> pagers, int position, SingleTapListener singleTapListener){
        if (viewPagerTool == null) {
            viewPagerTool = new ComicViewPagerManager(context, this);
        }
        viewPagerTool.loadPagers(pagers, position, singleTapListener);
    }

    /**
     * 添加图片实体类到后面
     * @param pagers
     */
    public void addPagersForEnd(List<PagerBean> pagers){
        // The mode comes from the setting, not currentMode. Setting assigns the new mode before
        // notifying, so the two agree once a mode change has been handled.
        Setting mSetting = getSetting();
        if (mSetting != null){
            switch (mSetting.getReaderMode()){
                case MODE_VIEWPAGER:
                    if (viewPagerTool != null){
                        viewPagerTool.appendPagers(pagers);
                    }
                    break;
                case MODE_PORTRAIT_LIST:
                case MODE_LAND_LIST:
                    if (recyclerViewTool != null){
                        recyclerViewTool.appendPagers(pagers);
                    }
                    break;
            }
        }
    }

    /**
     * 添加图片实体类到前面
     * @param pagers
     */
    public void addPagersForStart(List<PagerBean> pagers){
        Setting mSetting = getSetting();
        if (mSetting != null){
            switch (mSetting.getReaderMode()){
                case MODE_VIEWPAGER:
                    if (viewPagerTool != null){
                        viewPagerTool.prependPagers(pagers);
                    }
                    break;
                case MODE_PORTRAIT_LIST:
                case MODE_LAND_LIST:
                    if (recyclerViewTool != null){
                        recyclerViewTool.prependPagers(pagers);
                    }
                    break;
            }
        }
    }

    /**
     * Unlike the other page operations, mode and habit come from the caller. A null mode or a
     * missing tool makes the call do nothing.
     */
    public void changePager(int direction, ReaderMode mode, Habit habit){
        if (mode == null){
            return;
        }
        switch (mode){
            case MODE_VIEWPAGER:
                if (viewPagerTool != null){
                    viewPagerTool.turnPage(direction, mode, habit);
                }
                break;
            case MODE_PORTRAIT_LIST:
            case MODE_LAND_LIST:
                if (recyclerViewTool != null){
                    recyclerViewTool.scrollByPage(direction, mode, habit);
                }
                break;
        }
    }

    /**
     * 更改阅读模式
     * @param mode
     */
    public void changeReaderMode(ReaderMode mode){
        // Example: going from MODE_PORTRAIT_LIST to MODE_VIEWPAGER removes the list view, builds
        // the ViewPager from the list controller's pages and position, then drops the list
        // controller. The same mode twice is ignored. A switch before startReader passes a null
        // list and index -1, because currentMode is still null.
        if (mode == null || currentMode == mode) return;
        removeView();

        switch (mode){
            case MODE_PORTRAIT_LIST:
                // The arguments are evaluated before startReadForRecyclerView replaces
                // recyclerViewTool, so a switch between the two list modes still reads the old
                // controller's pages and position.
                startReadForRecyclerView(getPagerList(currentMode), getCurrentPagerIndex(currentMode), singleTapListener);
                if (viewPagerTool != null){
                    // Drops the reference so the old manager and its pages can be collected;
                    // System.gc() is only a request to the runtime.
                    viewPagerTool = null;
                    System.gc();
                }
                break;
            case MODE_VIEWPAGER:
                startReaderForViewPager(getPagerList(currentMode), getCurrentPagerIndex(currentMode), singleTapListener);
                if (recyclerViewTool != null){
                    recyclerViewTool = null;
                    System.gc();
                }
                break;
            case MODE_LAND_LIST:
                startReadForRecyclerView(getPagerList(currentMode), getCurrentPagerIndex(currentMode), singleTapListener);
                if (viewPagerTool != null){
                    viewPagerTool = null;
                    System.gc();
                }
                break;
        }
        // Updated last, so the getPagerList and getCurrentPagerIndex calls above read the old
        // mode's tool.
        currentMode = mode;
    }

    /**
     * Returns -1 for a null mode or when that mode's tool has not been created. Both list modes
     * read the same RecyclerView controller.
     */
    public int getCurrentPagerIndex(ReaderMode mode){
        if (mode == null) return -1;
        switch (mode){
            case MODE_VIEWPAGER:
                return viewPagerTool != null ? viewPagerTool.getCurrentIndex() : -1;
            case MODE_PORTRAIT_LIST:
                return recyclerViewTool != null ? recyclerViewTool.getCurrentPosition() : -1;
            case MODE_LAND_LIST:
                return recyclerViewTool != null ? recyclerViewTool.getCurrentPosition() : -1;
        }
        return -1;
    }

    /**
     * Returns null under the same conditions in which getCurrentPagerIndex returns -1.
     */
    public List<PagerBean> getPagerList(ReaderMode mode){
        if (mode == null) return null;
        switch (mode){
            case MODE_VIEWPAGER:
                return viewPagerTool != null ? viewPagerTool.getPagers() : null;
            case MODE_PORTRAIT_LIST:
                return recyclerViewTool != null ? recyclerViewTool.getPagers() : null;
            case MODE_LAND_LIST:
                return recyclerViewTool != null ? recyclerViewTool.getPagers() : null;
        }
        return null;
    }

    /**
     * Null until startReader has fetched the manager, so append, prepend, jump and replace do
     * nothing before then.
     */
    public Setting getSetting(){
        if (mReaderManager != null){
            return mReaderManager.getSetting();
        }
        return null;
    }

    /**
     * 重新设置当前页
     * @param index
     */
    public void setCurrentPager(int index){
        Setting mSetting = getSetting();
        if (mSetting != null){
            switch (mSetting.getReaderMode()){
                case MODE_VIEWPAGER:
                    if (viewPagerTool != null){
                        viewPagerTool.jumpToPage(index);
                    }
                    break;
                case MODE_PORTRAIT_LIST:
                case MODE_LAND_LIST:
                    if (recyclerViewTool != null){
                        recyclerViewTool.scrollToPager(index);
                    }
                    break;
            }
        }
    }

    /**
     * 重新设置图片实体类
     * @param pagers
     */
    public void setPagerList(List<PagerBean> pagers){
        Setting mSetting = getSetting();
        if (mSetting != null){
            switch (mSetting.getReaderMode()){
                case MODE_VIEWPAGER:
                    if (viewPagerTool != null){
                        viewPagerTool.setPagers(pagers);
                    }
                    break;
                case MODE_PORTRAIT_LIST:
                case MODE_LAND_LIST:
                    if (recyclerViewTool != null){
                        recyclerViewTool.setPagers(pagers);
                    }
                    break;
            }
        }
    }

    /**
     * The tap listener is kept so later mode switches hand the same handler to the new tool. The
     * SettingManager is created and registered only on the first call, so repeated calls do not
     * stack listeners. The reading tool is built from the mode the setting holds at this moment.
     */
    public void startReader(List<PagerBean> pagers, int position, SingleTapListener singleTapListener) {
        this.singleTapListener = singleTapListener;
        mReaderManager = ComicsReaderManager.getInstance(context);
        if (mSettingManager == null){
            mSettingManager = new SettingManager(this);
            getSetting().setSettingChangeListener(mSettingManager);
        }
        setting = mReaderManager.getSetting();
        if (setting != null){
            currentMode = setting.getReaderMode();
            switch (currentMode){
                case MODE_VIEWPAGER:
                    startReaderForViewPager(pagers, position, singleTapListener);
                    break;
                case MODE_LAND_LIST:
                case MODE_PORTRAIT_LIST:
                    startReadForRecyclerView(pagers, position, singleTapListener);
                    break;
            }
        }
    }
}
