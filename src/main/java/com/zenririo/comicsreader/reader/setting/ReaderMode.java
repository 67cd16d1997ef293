/*
 * Reader layouts: horizontal pager, portrait list, landscape list.
 */
package com.zenririo.comicsreader.reader.setting;

/**
 * 阅读模式: 左右翻页(ViewPager), 竖屏滚动列表, 横屏滚动列表
 */
public enum ReaderMode {
    MODE_VIEWPAGER,
    MODE_PORTRAIT_LIST,
    MODE_LAND_LIST
}
