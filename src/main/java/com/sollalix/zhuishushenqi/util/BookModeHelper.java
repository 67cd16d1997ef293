/*
 * Both read overloads reduce their input to the same argument set and pass it to open, which picks
 * a reader by content type and starts it. A shelf record brings its own toc id and read mode. A
 * book opened from its detail has a null toc id and read mode -1. A null input or a null activity
 * makes the call do nothing.
 */
package com.sollalix.zhuishushenqi.util;

import android.app.Activity;
import android.content.Intent;

import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.model.BookInfo;
import com.sollalix.zhuishushenqi.reader.ReaderActivity;
import com.sollalix.zhuishushenqi.reader.cartoon.CartoonReaderActivity;
import com.sollalix.zhuishushenqi.reader.epub.EpubReader;

/**
 * Opens a shelf book in the reader its content type needs: comics ("picture") in the comics
 * reader, "epub" in the epub reader, anything else in the text reader, each at the table of
 * contents and chapter the record keeps.
 */
public final class BookModeHelper
{
  private final Activity activity;

  public BookModeHelper(Activity activity)
  {
    this.activity = activity;
  }

  public final void read(BookReadRecord record)
  {
    if (record == null)
      return;
    open(record.getBookId(), record.getTitle(), record.getContentType(), record.getTocId(), record.isAllowMonthly(),
        record.isAllowVoucher(), record.getCover(), record.getReadMode(), record.getChapterCount());
  }

  /** A book that is not on the shelf, opened from its detail. */
  public final void read(BookInfo book)
  {
    if (book == null)
      return;
    open(book.getId(), book.getTitle(), book.getContentType(), null, book.isAllowMonthly(), book.isAllowVoucher(),
        book.getCover(), -1, book.getChaptersCount());
  }

  private void open(String bookId, String title, String contentType, String tocId, boolean allowMonthly,
      boolean allowVoucher, String cover, int readMode, int chapterCount)
  {
    if (this.activity == null)
      return;
    Intent intent;
    // comics and epub books have their one licensed table of contents under the book's id
    if ((tocId == null) && ("picture".equals(contentType) || "epub".equals(contentType)))
      tocId = bookId;
    // Only the comics reader receives allowVoucher. The epub reader gets the cover and read mode.
    // The text reader gets only the id, title and toc id.
    if ("picture".equals(contentType))
      intent = CartoonReaderActivity.buildIntent(this.activity, bookId, title, tocId, null, false, null, false, false,
          false, allowMonthly, allowVoucher, 0, chapterCount);
    else if ("epub".equals(contentType))
      intent = EpubReader.createIntent(this.activity, bookId, title, tocId, allowMonthly, cover, readMode, -1,
          chapterCount);
    else
      intent = ReaderActivity.createIntent(this.activity, bookId, title, tocId, null, false, false, false, false, false,
          null);
    // Exactly one of the three branches sets intent, so it is never null here.
    this.activity.startActivity(intent);
  }
}
