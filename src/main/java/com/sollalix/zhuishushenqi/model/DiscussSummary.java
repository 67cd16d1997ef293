/*
 * Carries a post's _id and title, both read-only; the getter keeps the underscore.
 */
package com.sollalix.zhuishushenqi.model;

/**
 * One post in a discussion list.
 */
public class DiscussSummary {
  private String _id;
  private String title;

  public String get_id() {
    return _id;
  }

  public String getTitle() {
    return title;
  }
}
