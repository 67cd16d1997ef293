/*
 * Read-only author data with no setters or constructor arguments, so the id, nickname and avatar
 * come only from parsing.
 */
package com.sollalix.zhuishushenqi.model;

import java.io.Serializable;

/**
 * The author of a comment or post.
 */
public class Author implements Serializable {
  private String _id;
  private String nickname;
  private String avatar;

  public String get_id() {
    return _id;
  }

  public String getNickname() {
    return nickname;
  }

  public String getAvatar() {
    return avatar;
  }
}
