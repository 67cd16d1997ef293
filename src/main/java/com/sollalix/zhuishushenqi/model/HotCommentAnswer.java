/*
 * Holds an ok flag and a PostComment array; getComments and setComments map onto the field named
 * bestComments.
 */
package com.sollalix.zhuishushenqi.model;

public class HotCommentAnswer {

  private boolean ok;
  private PostComment[] bestComments;

  public PostComment[] getComments() {
    return bestComments;
  }

  public boolean isOk() {
    return ok;
  }

  public void setComments(PostComment[] comments) {
    this.bestComments = comments;
  }

  public void setOk(boolean ok) {
    this.ok = ok;
  }

}
