/*
 * Holds one downloadable image of a chapter as a row in the DownloadItemInfo table: its URL, a
 * status string, and the tocId, chapterId and position that tie it to a chapter.
 * DownloadChapterInfo keeps a list of these only in memory, so stored rows are matched to a
 * chapter by those field values.
 */
package com.sollalix.zhuishushenqi.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

@Table(name = "DownloadItemInfo")
public class DownloadItemInfo extends Model implements Serializable {
    @Column(name = "chapterId")
    public String chapterId;
    @Column(name = "downStatus")
    public String downStatus;
    @Column(name = "imageUrl")
    public String imageUrl;
    /**
     * This field is stored under the column indx, not index.
     */
    @Column(name = "indx")
    public int index;
    @Column(name = "tocId")
    public String tocId;

    /**
     * ActiveAndroid needs this no-argument constructor to create objects when it reads rows.
     */
    public DownloadItemInfo() {
        super();
    }

    public DownloadItemInfo(String imageUrl, String downStatus, String tocId, int index, String chapterId) {
        this.imageUrl = imageUrl;
        this.downStatus = downStatus;
        this.tocId = tocId;
        this.index = index;
        this.chapterId = chapterId;
    }

    public String getChapterId() {
        return this.chapterId;
    }

    public String getDownStatus() {
        return this.downStatus;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public int getIndex() {
        return this.index;
    }

    public String getTocId() {
        return this.tocId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setDownStatus(String downStatus) {
        this.downStatus = downStatus;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTocId(String tocId) {
        this.tocId = tocId;
    }
}
