/*
 * Holds a page of PostComment objects with a next value and an ok flag; getComments returns the
 * stored array itself, so callers' edits change this object.
 */
package com.sollalix.zhuishushenqi.model;

public class AnswerCommentList
{
  private PostComment[] comments;
  private String next;
  private boolean ok;

  public PostComment[] getComments()
  {
    return this.comments;
  }

  public String getNext()
  {
    return this.next;
  }

  public boolean isOk()
  {
    return this.ok;
  }

  public void setComments(PostComment[] comments)
  {
    this.comments = comments;
  }

  public void setNext(String next)
  {
    this.next = next;
  }

  public void setOk(boolean ok)
  {
    this.ok = ok;
  }
}
