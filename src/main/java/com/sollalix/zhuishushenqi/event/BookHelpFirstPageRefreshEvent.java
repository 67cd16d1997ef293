package com.sollalix.zhuishushenqi.event;

/** Asks the book-help index tabs to reload their first page (pull to refresh, a deleted question). */
public class BookHelpFirstPageRefreshEvent
{
}
