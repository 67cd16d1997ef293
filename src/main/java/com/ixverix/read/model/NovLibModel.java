/*
 * Represents one bookshelf entry in the NovLibModel table. It copies a novel's id, name, cover and
 * latest chapter from a NovelModel and adds per-user reading state. The three constructors differ
 * only in which state they take: one stamps a read time and leaves userId null, one takes a userId
 * and leaves the time at 0, and one takes every field from the caller.
 */
package com.ixverix.read.model;

import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.field.DatabaseField;
import com.quavatra.base.db.BaseOrmModel;

/**
 * 小说书架
 */
@DatabaseTable(tableName = "NovLibModel")
public class NovLibModel extends BaseOrmModel {
	@DatabaseField(columnName = "articleId")
	public String articleId; // 文章id
	@DatabaseField(columnName = "articleName")
	public String articleName; // 文章名称
	@DatabaseField(columnName = "userId")
	public String userId;
	/**
	 * The Java field is lastupadtechap but the column is lastupadtechaper, so queries written by
	 * column name must use the column's spelling.
	 */
	@DatabaseField(columnName = "lastupadtechaper")
	public String lastupadtechap; // 最新更新章节
	@DatabaseField(columnName = "bookMarks")
	public int bookMarks; // 书签数量
	@DatabaseField(columnName = "lastTime")
	public long lastTime; // 上次阅读时间
	/**
	 * Only the full constructor overrides this default, so the other two constructors leave it
	 * false.
	 */
	@DatabaseField(columnName = "isDownLoad")
	public boolean isDownLoad = false;
	@DatabaseField(columnName = "lastReadChapter")
	public String lastReadChapter; // 上次阅读章节
	@DatabaseField(columnName = "lastReadChapterId")
	public String lastReadChapterId; // 上次阅读章节Id
	@DatabaseField(columnName = "chapterList")
	public String chapterList; // 章节列表数据
	@DatabaseField(columnName = "cover")
	public String cover;
	@DatabaseField(columnName = "field1")
	public String field1;
	@DatabaseField(columnName = "field2")
	public String field2;
	@DatabaseField(columnName = "field3")
	public String field3;
	@DatabaseField(columnName = "field4")
	public String field4;
	@DatabaseField(columnName = "field5")
	public String field5;

	/**
	 * No-argument constructor, which ORMLite needs in order to build instances when reading rows.
	 */
	public NovLibModel() {
	}

	/**
	 * @param objModel
	 * @param lastTime
	 */
	public NovLibModel(NovelModel objModel, long lastTime) {
		// objModel's fields are read directly, so a null objModel throws NullPointerException at
		// the cover copy.
		super();
		this.field5 = null;
		this.userId = null;
		this.cover = objModel.cover;
		this.articleName = objModel.articlename;
		this.articleId = objModel.articleid;
		this.lastupadtechap = objModel.lastupdateChapter;
		this.bookMarks = 0;
		this.lastTime = lastTime;
		this.lastReadChapter = null;
		this.lastReadChapterId = null;
		this.chapterList = null;
		this.field1 = null;
		this.field2 = null;
		this.field3 = null;
		this.field4 = null;
	}

	/**
	 * @param objModel
	 * @param userid
	 */
	public NovLibModel(NovelModel objModel, String userid) {
		// Copies the same values as the constructor above, but records the owning user and leaves
		// lastTime at 0 instead of a timestamp.
		super();
		this.field5 = null;
		this.userId = userid;
		this.cover = objModel.cover;
		this.articleName = objModel.articlename;
		this.articleId = objModel.articleid;
		this.lastupadtechap = objModel.lastupdateChapter;
		this.bookMarks = 0;
		this.lastTime = 0;
		this.lastReadChapter = null;
		this.lastReadChapterId = null;
		this.chapterList = null;
		this.field1 = null;
		this.field2 = null;
		this.field3 = null;
		this.field4 = null;
	}

	/**
	 * @param objModel
	 * @param userID
	 * @param field5
	 * @param bookMarks
	 * @param lastTime
	 * @param lastReadChapter
	 * @param lastReadChapterId
	 * @param chapterList
	 * @param isDownLoad
	 */
	public NovLibModel(NovelModel objModel, String userID, String field5, int bookMarks, long lastTime, String lastReadChapter, String lastReadChapterId, String chapterList, boolean isDownLoad, String field1, String field2, String field3, String field4) {
		// Unlike the other two constructors, this one sets isDownLoad from its argument. Its
		// string arguments come in a mixed order: field5 comes before bookMarks, and field1 to
		// field4 come last.
		super();
		this.userId = userID;
		this.cover = objModel.cover;
		this.articleName = objModel.articlename;
		this.articleId = objModel.articleid;
		this.lastupadtechap = objModel.lastupdateChapter;
		this.bookMarks = bookMarks;
		this.lastTime = lastTime;
		this.lastReadChapter = lastReadChapter;
		this.lastReadChapterId = lastReadChapterId;
		this.chapterList = chapterList;
		this.isDownLoad = isDownLoad;
		this.field1 = field1;
		this.field2 = field2;
		this.field3 = field3;
		this.field4 = field4;
		this.field5 = field5;
	}

}
