package com.zenririo.comicsreader.listener;

import android.view.MotionEvent;

import com.zenririo.comicsreader.reader.setting.ChapterMode;
import com.zenririo.comicsreader.reader.setting.PagerMode;
import com.zenririo.comicsreader.reader.setting.Status;

/**
 * 阅读器回调给宿主的事件
 */
public interface IComicsReaderListener {

    /**
     * 翻到了章节的边界, 需要上一话或下一话
     */
    void onChapterChanged(ChapterMode mode, String chapterId, int chapterIndex);

    /**
     * 当前页变化
     */
    void onPagerChanged(PagerMode mode, String chapterId, String chapterName, int chapterIndex, String pagerId, int pagerIndex, int totalPager);

    /**
     * 一页图片的加载状态
     */
    void onPagerLoadingStatus(Status status, String chapterId, String pagerId, int pagerIndex);

    /**
     * 加载失败页上点了更换清晰度
     */
    void onQualityChanged(String chapterId, String pagerId, int pagerIndex);

    /**
     * 单击阅读区域
     */
    boolean onSingleTapUp(MotionEvent e);
}
