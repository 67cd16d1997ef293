/*
 * Direction of a page turn: forward or back.
 */
package com.zenririo.comicsreader.reader.setting;

/**
 * 翻页方向
 */
public enum PagerMode {
    NEXT_PAGER,
    PREV_PAGER
}
