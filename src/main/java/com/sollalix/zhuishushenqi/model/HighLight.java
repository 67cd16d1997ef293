/*
 * Holds three string arrays (aliases, author, title), each returned and stored as the same array
 * reference.
 */
package com.sollalix.zhuishushenqi.model;

public class HighLight {

  private String[] aliases;
  private String[] author;
  private String[] title;

  public String[] getAliases() {
    return aliases;
  }

  public String[] getAuthor() {
    return author;
  }

  public String[] getTitle() {
    return title;
  }

  public void setAliases(String[] aliases) {
    this.aliases = aliases;
  }

  public void setAuthor(String[] author) {
    this.author = author;
  }

  public void setTitle(String[] title) {
    this.title = title;
  }
}
