/*
 * Holds one chapter's key together with its chapter id, order and ok flag; every field is a plain
 * value with a getter and setter.
 */
package com.sollalix.zhuishushenqi.model;

public class ChapterSingleKey {

  /**
   * Plain int that stays 0 until set, as ok stays false.
   */
  private int order;
  private boolean ok;
  private String chapterId;
  private String key;

  public String getChapterId() {
    return chapterId;
  }

  public String getKey() {
    return key;
  }

  public int getOrder() {
    return order;
  }

  public boolean isOk() {
    return ok;
  }

  public void setChapterId(String chapterId) {
    this.chapterId = chapterId;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public void setOk(boolean ok) {
    this.ok = ok;
  }

  public void setOrder(int order) {
    this.order = order;
  }

}
