/*
 * Lets reply code read the id, author and floor from any comment type that implements it.
 */
package com.sollalix.zhuishushenqi.model;

/**
 * The comment a reply answers: its id, its author and its floor number.
 */
public interface ReplyeeInfo {

  Author getAuthor();

  String getCommentId();

  int getFloor();
}
