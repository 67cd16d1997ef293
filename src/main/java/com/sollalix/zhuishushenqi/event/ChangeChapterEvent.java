package com.sollalix.zhuishushenqi.event;

/**
 * The reader asked for another chapter.
 */
public class ChangeChapterEvent
{
}
