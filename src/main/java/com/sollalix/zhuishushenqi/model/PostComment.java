/*
 * Holds one comment's _id, text content, Author and floor number, all read-only.
 */
package com.sollalix.zhuishushenqi.model;

/**
 * One comment under an answer or post.
 */
public class PostComment {
  private String _id;
  private String content;
  private Author author;
  private int floor;

  public String get_id() {
    return _id;
  }

  public String getContent() {
    return content;
  }

  public Author getAuthor() {
    return author;
  }

  public int getFloor() {
    return floor;
  }
}
