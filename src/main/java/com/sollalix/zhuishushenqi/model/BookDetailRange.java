/*
 * Holds one book's summary figures: cover, id, title, author, a from/to pair, follower count,
 * retention ratio and word count, all through plain accessors.
 */
package com.sollalix.zhuishushenqi.model;

public class BookDetailRange {
    private String cover;
    /**
     * The capitalized field names mean that reflection-based mappers such as Gson read and write
     * the keys BookId and BookTitle, while the accessors are getBookId and getBookTitle.
     */
    private String BookId;
    private String BookTitle;
    private String author;     //作者
    /**
     * from and to are plain ints that default to 0; nothing here checks that from does not exceed
     * to.
     */
    private int from;
    private int latelyFollower;
    private double retentionRatio ;
    private int to;
    private int wordCount;

    public String getAuthor() {
        return author;
    }

    public String getBookId() {
        return BookId;
    }

    public String getBookTitle() {
        return BookTitle;
    }

    public String getCover() {
        return cover;
    }

    public int getFrom() {
        return from;
    }

    public int getLatelyFollower() {
        return latelyFollower;
    }

    public double getRetentionRatio() {
        return retentionRatio;
    }

    public int getTo() {
        return to;
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBookId(String bookId) {
        BookId = bookId;
    }

    public void setBookTitle(String bookTitle) {
        BookTitle = bookTitle;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setLatelyFollower(int latelyFollower) {
        this.latelyFollower = latelyFollower;
    }

    public void setRetentionRatio(double retentionRatio) {
        this.retentionRatio = retentionRatio;
    }

    public void setTo(int to) {
        this.to = to;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }
}
