/*
 * Response object built on Root that carries one Favorite record, which holds a book id, a
 * checksum and a toc id as plain strings with a getter and setter for each.
 */
package com.sollalix.zhuishushenqi.model;

public class BookTopRoot extends Root {

  public static class Favorite {

    private String bookID;
    private String checksum;
    private String tocID;

    public String getBookID() {
      return bookID;
    }

    public String getChecksum() {
      return checksum;
    }


    public String getTocID() {
      return tocID;
    }

    public void setBookID(String bookID) {
      this.bookID = bookID;
    }

    public void setChecksum(String checksum) {
      this.checksum = checksum;
    }

    public void setTocID(String tocID) {
      this.tocID = tocID;
    }
  }

  /**
   * Has no setter and package-private access, so only code in this package or reflection can fill
   * it; getFavorite returns null until that happens.
   */
  Favorite favorite;

  public Favorite getFavorite() {
    return favorite;
  }
}
