/*
 * ReplyeeInfo implementation holding a comment id, an Author and a floor number, set either
 * through the three-argument constructor or through the setters.
 */
package com.sollalix.zhuishushenqi.model;

public class CommonReplyeeInfo implements ReplyeeInfo {

  private String _id;
  private Author author;
  private int floor;

  public CommonReplyeeInfo() {
  }

  public CommonReplyeeInfo(String _id, Author author, int floor) {
    super();
    this._id = _id;
    this.author = author;
    this.floor = floor;
  }

  public Author getAuthor() {
    return author;
  }

  /**
   * getCommentId and setCommentId read and write the _id field; there is no accessor named after
   * _id itself.
   */
  public String getCommentId() {
    return _id;
  }

  public int getFloor() {
    return floor;
  }

  public void setAuthor(Author author) {
    this.author = author;
  }

  public void setCommentId(String _id) {
    this._id = _id;
  }

  public void setFloor(int floor) {
    this.floor = floor;
  }

}
