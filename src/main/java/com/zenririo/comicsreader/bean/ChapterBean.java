/*
 * Holds one chapter's identity, its starting page and its page list; totalPager is stored as given
 * and is not derived from pagerList.
 */
package com.zenririo.comicsreader.bean;

import java.util.List;

/**
 * 一话漫画: 章节信息和它的全部图片
 */
public class ChapterBean {

    public String chapterId;
    public String chapterName;
    public int chapterIndex;
    /**
     * 打开章节时所在的页
     */
    public int pagerIndex;
    public int totalPager;
    public List<PagerBean> pagerList;

    public ChapterBean(String chapterId, String chapterName, int chapterIndex, int pagerIndex, int totalPager, List<PagerBean> pagerList) {
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.chapterIndex = chapterIndex;
        this.pagerIndex = pagerIndex;
        this.totalPager = totalPager;
        this.pagerList = pagerList;
    }
}
