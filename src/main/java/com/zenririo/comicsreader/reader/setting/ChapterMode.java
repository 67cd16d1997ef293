/*
 * Direction of a chapter switch: forward or back.
 */
package com.zenririo.comicsreader.reader.setting;

/**
 * 章节切换方向
 */
public enum ChapterMode {
    NEXT_CHAPTER,
    PREV_CHAPTER
}
