/*
 * Pairs a text file's length with its list of chapter links and is Serializable; the no-argument
 * constructor leaves the list null and the length zero.
 */
package com.sollalix.zhuishushenqi.model.mixtoc;

import com.sollalix.zhuishushenqi.model.ChapterLink;

import java.io.Serializable;
import java.util.List;

public class LocalTxtToc implements Serializable {
	
	private List<ChapterLink> mChapterLinks;
	
	private long txtFileLength;
	
	public LocalTxtToc() {
	}
	
	public LocalTxtToc(long fileLength, List<ChapterLink> chapterLinks) {
		txtFileLength = fileLength;
		mChapterLinks = chapterLinks;
	}

	public List<ChapterLink> getChapterLinks() {
		return mChapterLinks;
	}

	public long getTxtFileLength() {
		return txtFileLength;
	}

	public void setChapterLinks(List<ChapterLink> chapterLinks) {
		mChapterLinks = chapterLinks;
	}

	public void setTxtFileLength(long txtFileLength) {
		this.txtFileLength = txtFileLength;
	}	

}
