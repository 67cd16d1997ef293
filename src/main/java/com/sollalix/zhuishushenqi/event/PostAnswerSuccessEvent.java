package com.sollalix.zhuishushenqi.event;

/** An answer to a book-help question was posted or edited. */
public class PostAnswerSuccessEvent
{
}
