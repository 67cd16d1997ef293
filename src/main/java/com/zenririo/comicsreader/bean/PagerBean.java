/*
 * Holds one comic page image. The constructor fills only the size, image address and id, so the
 * chapter fields and pagerIndex stay null or 0 until they are set.
 */
package com.zenririo.comicsreader.bean;

/**
 * 一页漫画图片. 章节信息和页内序号由 ComicsReaderManager 在显示前填入.
 */
public class PagerBean {

    /**
     * 图片地址 (http 或 file://)
     */
    public String imgurl;
    public String pagerid;
    /**
     * 章节内的序号, 从 0 开始
     */
    public int pagerIndex;
    public String chapterId;
    public String chapterName;
    public int chapterIndex;
    public int totalPager;
    /**
     * 图片宽高, 0 表示未知
     */
    public int width;
    public int height;

    public PagerBean(int width, int height, String imgurl, String pagerid) {
        this.width = width;
        this.height = height;
        this.imgurl = imgurl;
        this.pagerid = pagerid;
    }
}
