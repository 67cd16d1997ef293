/*
 * Holds an ok flag and a DiscussSummary array, which stays null until set.
 */
package com.sollalix.zhuishushenqi.model;

public class DiscussSummaryList {

  private DiscussSummary[] posts;
  private boolean ok;

  public DiscussSummary[] getPosts() {
    return posts;
  }

  public boolean isOk() {
    return ok;
  }

  public void setOk(boolean ok) {
    this.ok = ok;
  }

  public void setPosts(DiscussSummary[] posts) {
    this.posts = posts;
  }

}
