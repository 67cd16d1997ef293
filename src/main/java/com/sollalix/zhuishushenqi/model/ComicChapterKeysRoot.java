/*
 * Serializable key table built on TokenCode, like ChapterKeysRoot, but its ChapterKey entries
 * carry only a key and an order, so lookups go by order rather than by id.
 */
package com.sollalix.zhuishushenqi.model;

import java.io.Serializable;

public class ComicChapterKeysRoot extends TokenCode implements Serializable {

  public static class ChapterKey implements Serializable {

    private String key;
    private int order;

    public String getKey() {
      return key;
    }

    public int getOrder() {
      return order;
    }

    public void setKey(String key) {
      this.key = key;
    }

    public void setOrder(int order) {
      this.order = order;
    }
  }

  private boolean ok;
  private ChapterKey[] keys;

  public boolean isOk() {
    return ok;
  }

  /**
   * A null array counts as 0.
   */
  public int getKeyLength() {
    if (keys == null) {
      return 0;
    } else {
      return keys.length;
    }
  }

  public ChapterKey[] getKeys() {
    return keys;
  }


  public void setKeys(ChapterKey[] keys) {
    this.keys = keys;
  }

  public void setOk(boolean ok) {
    this.ok = ok;
  }


  /**
   * Linear scan that returns the first entry whose order equals the argument. With orders 3 and 3,
   * the first one listed wins; with no match, or a null or empty array, it returns null.
   */
  public String getKey(int order) {
    if (keys == null || keys.length == 0) {
      return null;
    }
    for (ChapterKey key : keys) {
      if (key.getOrder() == order) {
        return key.getKey();
      }
    }
    return null;
  }
}
