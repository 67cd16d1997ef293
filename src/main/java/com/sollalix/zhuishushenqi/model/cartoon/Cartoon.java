/*
 * Holds a book id together with a list of DownloadChapterInfo records in plain mutable fields with
 * no checks, so either value is null until its setter runs.
 */
package com.sollalix.zhuishushenqi.model.cartoon;

import com.sollalix.zhuishushenqi.db.DownloadChapterInfo;

import java.util.List;

public class Cartoon {

    private String bookId;

    private List<DownloadChapterInfo> downloadChapterInfos;

    public String getBookId() {
        return bookId;
    }

    public List<DownloadChapterInfo> getDownloadChapterInfos() {
        return downloadChapterInfos;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setDownloadChapterInfos(List<DownloadChapterInfo> downloadChapterInfos) {
        this.downloadChapterInfos = downloadChapterInfos;
    }

}
