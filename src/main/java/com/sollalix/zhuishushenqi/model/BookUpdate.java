/*
 * Mutable holder for one book's update state: author, buy type, chapter count, last chapter
 * string, update time, an id and four underscore-named boolean flags, each reached through a
 * getter and setter pair with no checks or derived values.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.Date;

public class BookUpdate {

  private boolean advertRead;
  private String author;
  /**
   * buytype and chaptersCount are plain ints that stay 0 when never set; no range is enforced on
   * either.
   */
  private int buytype;
  private int chaptersCount;
  /**
   * The four underscore flags default to false and are read through getters prefixed with is_,
   * such as is_gg.
   */
  private boolean _gg;
  private boolean _le;
  private boolean _mm;
  private boolean _ss;
  private String lastChapter;
  /**
   * java.util.Date is mutable, and getUpdated and setUpdated pass the same object through, so a
   * caller that changes the returned Date changes this record too.
   */
  private Date updated;
  private String _id;

  public String getAuthor() {
    return this.author;
  }

  public int getBuytype() {
    return this.buytype;
  }

  public int getChaptersCount() {
    return this.chaptersCount;
  }

  public String getLastChapter() {
    return this.lastChapter;
  }

  public Date getUpdated() {
    return this.updated;
  }

  public String get_id() {
    return this._id;
  }

  public boolean isAdvertRead() {
    return this.advertRead;
  }

  public boolean is_gg() {
    return this._gg;
  }

  public boolean is_le() {
    return this._le;
  }

  public boolean is_mm() {
    return this._mm;
  }

  public boolean is_ss() {
    return this._ss;
  }

  public void setAdvertRead(boolean advertRead) {
    this.advertRead = advertRead;
  }

  public void setAuthor(String author) {
    this.author = author;
  }

  public void setBuytype(int buytype) {
    this.buytype = buytype;
  }

  public void setChaptersCount(int chaptersCount) {
    this.chaptersCount = chaptersCount;
  }

  public void setLastChapter(String lastChapter) {
    this.lastChapter = lastChapter;
  }

  public void setUpdated(Date updated) {
    this.updated = updated;
  }

  public void set_gg(boolean _gg) {
    this._gg = _gg;
  }

  public void set_id(String _id) {
    this._id = _id;
  }

  public void set_le(boolean _le) {
    this._le = _le;
  }

  public void set_mm(boolean _mm) {
    this._mm = _mm;
  }

  public void set_ss(boolean _ss) {
    this._ss = _ss;
  }
}
