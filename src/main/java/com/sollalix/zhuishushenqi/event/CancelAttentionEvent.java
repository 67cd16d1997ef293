package com.sollalix.zhuishushenqi.event;

/** The user stopped following a book-help question. */
public class CancelAttentionEvent
{
}
