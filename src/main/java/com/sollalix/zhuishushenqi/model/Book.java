/*
 * A read-only book with id, title, author and cover. getCover returns the stored value as given,
 * with no URL expansion.
 */
package com.sollalix.zhuishushenqi.model;

/**
 * A book as the theme-week activity lists it.
 */
public class Book {
  private String _id;
  private String title;
  private String author;
  private String cover;

  public String get_id() {
    return _id;
  }

  public String getTitle() {
    return title;
  }

  public String getAuthor() {
    return author;
  }

  public String getCover() {
    return cover;
  }
}
