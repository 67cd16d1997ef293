package com.sollalix.zhuishushenqi.event;

/** A new book-help question was posted. */
public class PostQuestionSuccessEvent
{
}
