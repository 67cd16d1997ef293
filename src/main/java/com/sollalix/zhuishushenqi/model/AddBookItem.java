/*
 * Serializable data holder for one book entry: id, title, author, cover, word count, lateFollower
 * count and a retention ratio, each reachable through a plain getter and setter.
 */
package com.sollalix.zhuishushenqi.model;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, the serialization id is computed from the class structure, so
 * adding or changing fields makes earlier serialized copies unreadable.
 */
public class AddBookItem
  implements Serializable
{
  private String author;
  private String bookId;
  private String cover;
  private int lateFollower;
  private double retentionRatio;
  private String title;
  private int wordCount;

  public String getAuthor()
  {
    return this.author;
  }

  public String getBookId()
  {
    return this.bookId;
  }

  public String getCover()
  {
    return this.cover;
  }

  public int getLateFollower()
  {
    return this.lateFollower;
  }

  public double getRetentionRatio()
  {
    return this.retentionRatio;
  }

  public String getTitle()
  {
    return this.title;
  }

  public int getWordCount()
  {
    return this.wordCount;
  }

  public void setAuthor(String author)
  {
    this.author = author;
  }

  public void setBookId(String bookId)
  {
    this.bookId = bookId;
  }

  public void setCover(String cover)
  {
    this.cover = cover;
  }

  public void setLateFollower(int lateFollower)
  {
    this.lateFollower = lateFollower;
  }

  public void setRetentionRatio(double retentionRatio)
  {
    this.retentionRatio = retentionRatio;
  }

  public void setTitle(String title)
  {
    this.title = title;
  }

  public void setWordCount(int wordCount)
  {
    this.wordCount = wordCount;
  }
}
