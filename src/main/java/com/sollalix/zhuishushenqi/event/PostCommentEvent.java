/*
 * Event carrying whether posting a comment succeeded. The flag is set at construction and can be
 * changed through setCommentSuccess.
 */
package com.sollalix.zhuishushenqi.event;

public class PostCommentEvent
{
  private boolean isCommentSuccess;

  public PostCommentEvent(boolean isCommentSuccess)
  {
    this.isCommentSuccess = isCommentSuccess;
  }

  public boolean isCommentSuccess()
  {
    return this.isCommentSuccess;
  }

  public void setCommentSuccess(boolean isCommentSuccess)
  {
    this.isCommentSuccess = isCommentSuccess;
  }
}
