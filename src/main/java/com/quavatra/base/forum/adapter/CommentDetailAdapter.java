package com.quavatra.base.forum.adapter;

/**
 * The replies to a comment: the same rows as CommentAdapter2.
 */
public class CommentDetailAdapter extends CommentAdapter2 {
}
