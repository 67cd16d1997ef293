package com.quavatra.base.forum.adapter;

/**
 * The replies to the signed-in user: the same rows as CommentAdapter2.
 */
public class CommentToMeAdapter extends CommentAdapter2 {
}
