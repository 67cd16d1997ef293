/*
 * Holds one novel's listing data as an ORM row; being Serializable, it is what the lists put under
 * the "article" extra when they open NovelInfoActivity.
 */
package com.ixverix.read.model;

import com.quavatra.base.db.BaseOrmModel;

import java.io.Serializable;

/**
 * 小说
 */
public class NovelModel extends BaseOrmModel implements Serializable {
	public String articleid; // 文章id
	public String articlename; // 文章名称
	public String cover;
	public String info; // 简介
	/**
	 * "<chapterId>|<chapterCount>|<x>"
	 */
	public String lastupdateChapter;
	public String author;
	public int wordCount;
	public String wordCountStr;
	public String Sortid;
	public String isvip;
	public String fullflag; // "0" 连载
	public int freeChapterCount;
	public String retained;
	public int fullScore;
	public int scorerCount;
	public String keywords;
}
