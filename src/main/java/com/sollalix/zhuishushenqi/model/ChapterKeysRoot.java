/*
 * Serializable key table built on TokenCode: it keeps an ok flag and an array of ChapterKey
 * entries (key, order, id). getKeyLength counts the entries, and getKey(String) looks up a key by
 * chapter id.
 */
package com.sollalix.zhuishushenqi.model;

import java.io.Serializable;

public class ChapterKeysRoot extends TokenCode implements Serializable {

  public static class ChapterKey implements Serializable {

    private String key;
    private int order;
    private String _id;

    public String getKey() {
      return key;
    }

    public int getOrder() {
      return order;
    }

    public String get_id() {
      return _id;
    }

    public void setKey(String key) {
      this.key = key;
    }

    public void setOrder(int order) {
      this.order = order;
    }

    public void set_id(String _id) {
      this._id = _id;
    }

  }

  private boolean ok;
  private ChapterKey[] keys;

  public boolean isOk() {
    return ok;
  }

  /**
   * A null array counts as 0, so callers can test for keys without a null check.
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
   * Scans the array in order and returns the first entry whose id matches. For example, with
   * entries (id a, key k1) and (id a, key k2), getKey("a") returns k1. It returns null for a null
   * or empty array or when no id matches.
   */
  public String getKey(String _id) {
    if (keys == null || keys.length == 0) {
      return null;
    }
    for (ChapterKey key : keys) {
      // equals is called on the entry's id, so each entry needs a non-null id; a null argument
      // simply never matches.
      if (key.get_id().equals(_id)) {
        return key.getKey();
      }
    }
    return null;
  }
}
