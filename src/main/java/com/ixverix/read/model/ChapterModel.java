/*
 * Holds one chapter of a novel, keyed by articleid and chapterId, as an ORM row that, being
 * Serializable, can also be put in an Intent extra.
 */
package com.ixverix.read.model;

import com.quavatra.base.db.BaseOrmModel;

import java.io.Serializable;

/**
 * 章节
 */
public class ChapterModel extends BaseOrmModel implements Serializable {
	public String articleid;
	public String chapterId;
	public String chapterName;
	public int chapterNum;
	public int chapterorder;
	public String saleprice; // "0" 免费
	public String contentUrl; // 章节正文地址
}
