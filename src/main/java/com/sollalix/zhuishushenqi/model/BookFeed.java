package com.sollalix.zhuishushenqi.model;

/**
 * The feed-area tile; fat when one of its books has enough new chapters to read.
 */
public class BookFeed {

    private final String title;
    private final boolean fat;

    public BookFeed(String title, boolean fat) {
        this.title = title;
        this.fat = fat;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFat() {
        return fat;
    }
}
