/*
 * Describes one chapter of a download as an ActiveAndroid row in the DownloadChapterInfo table. A
 * row holds its identifiers, link, title, page counts, VIP and currency values, a status string
 * and a count of downloaded images. The class holds data only: public fields and setters change
 * the in-memory object, and nothing is stored until save is called on it. The images of the
 * chapter travel with it only in memory, as DownloadItemInfo objects in itemInfoList.
 */
package com.sollalix.zhuishushenqi.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;
import java.util.List;

@Table(name = "DownloadChapterInfo")
public class DownloadChapterInfo extends Model implements Serializable {

    @Column(name = "chapterDnldStatus")
    public String chapterDnldStatus;
    @Column(name = "chapterId")
    private String chapterId;
    @Column(name = "currency")
    private int currency;
    @Column(name = "downingChapterId")
    public String downingChapterId;
    @Column(name = "downloadedImageNums")
    public int downloadedImageNums;
    /**
     * The Java field is index but the stored column is indx, so raw queries and where clauses must
     * name indx.
     */
    @Column(name = "indx")
    public int index;
    /**
     * This is a boxed Boolean, so it is null on a new object; unboxing getSelected() into a
     * boolean then throws NullPointerException.
     */
    @Column(name = "isSelected")
    public Boolean isSelected;
    @Column(name = "isVip")
    private boolean isVip;
    public List<DownloadItemInfo> itemInfoList;
    @Column(name = "link")
    private String link;
    @Column(name = "partsize")
    private int partsize;
    @Column(name = "title")
    private String title;
    @Column(name = "tocId")
    public String tocId;
    @Column(name = "totalpage")
    private int totalpage;
    /**
     * Defaults to false; the other int and boolean columns start at Java's zero or false.
     */
    @Column(name = "unreadble")
    private boolean unreadble = false;

    public String getChapterDnldStatus() {
        return this.chapterDnldStatus;
    }

    public String getChapterId() {
        return this.chapterId;
    }

    public int getCurrency() {
        return this.currency;
    }

    public String getDowningChapterId() {
        return this.downingChapterId;
    }

    public int getDownloadedImageNums() {
        return this.downloadedImageNums;
    }

    public int getIndex() {
        return this.index;
    }

    public List<DownloadItemInfo> getItemInfoList() {
        return this.itemInfoList;
    }

    public String getLink() {
        return this.link;
    }

    public int getPartsize() {
        return this.partsize;
    }

    public Boolean getSelected() {
        return this.isSelected;
    }

    public String getTitle() {
        return this.title;
    }

    public String getTocId() {
        return this.tocId;
    }

    public int getTotalpage() {
        return this.totalpage;
    }

    public boolean isUnreadble() {
        return this.unreadble;
    }

    public boolean isVip() {
        return this.isVip;
    }

    public void setChapterDnldStatus(String chapterDnldStatus) {
        this.chapterDnldStatus = chapterDnldStatus;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    public void setDowningChapterId(String downingChapterId) {
        this.downingChapterId = downingChapterId;
    }

    public void setDownloadedImageNums(int downloadedImageNums) {
        this.downloadedImageNums = downloadedImageNums;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setItemInfoList(List<DownloadItemInfo> itemInfoList) {
        this.itemInfoList = itemInfoList;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPartsize(int partsize) {
        this.partsize = partsize;
    }

    public void setSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTocId(String tocId) {
        this.tocId = tocId;
    }

    public void setTotalpage(int totalpage) {
        this.totalpage = totalpage;
    }

    public void setUnreadble(boolean unreadble) {
        this.unreadble = unreadble;
    }

    public void setVip(boolean isVip) {
        this.isVip = isVip;
    }
}
