package com.sollalix.zhuishushenqi.event;

/** A book-help index tab has reloaded its first page. */
public class BookHelpFirstPageRefreshResult
{
}
