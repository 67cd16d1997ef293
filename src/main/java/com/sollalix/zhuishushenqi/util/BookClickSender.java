/*
 * Reports a click on a book to the server once per day and stores locally whether that report got
 * through. sendUnsentRecord prunes the book's stored click records and looks up today's record.
 * Unless that record is marked sent, it starts SendRecordTask with today's date, the Android ID
 * and the book ID. The task reads bookId, today and clickRecord from the enclosing sender, so
 * sendUnsentRecord must set them before starting it.
 */
package com.sollalix.zhuishushenqi.util;

import android.content.Context;

import com.handmark2.pulltorefresh.library.internal.e;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.db.BookClickRecord;
import com.sollalix.zhuishushenqi.model.ResultStatus;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;

import java.util.Date;
import java.util.List;

public final class BookClickSender
{
  private Context context;
  private String bookId;
  private String today;
  private BookClickRecord clickRecord;

  public BookClickSender()
  {
  }

  public BookClickSender(Context paramContext, String paramString)
  {
    this.context = paramContext;
    this.bookId = paramString;
  }

  public final void sendUnsentRecord()
  {
    this.today = DateFormatUtil.formatDate(new Date());
    String str = AppUtil.getAndroidId();
    List<BookClickRecord> localList = BookClickRecord.getBookClickRecords(this.bookId);
    // Drop records of this book that are older than today
    if ((localList != null) && (localList.size() > 0))
      for (BookClickRecord localBookClickRecord2 : localList)
      {
        if (e.b(this.today, 0) <= e.b(localBookClickRecord2.today_time, 0))
          continue;
        BookClickRecord.deleteByBookId(this.bookId);
      }
    List localList1 = BookClickRecord.getBookClickRecords(this.bookId, this.today);
    // Stays false when no record exists for today, so the first click of a day is always sent, and
    // a stored record marked unsent is sent again.
    boolean status = false;
    if ((localList1 != null) && (localList1.size() > 0))
    {
      BookClickRecord localBookClickRecord1 = (BookClickRecord)localList1.get(0);
      // Kept in the field so onPostExecute updates this row instead of creating a second record
      // for the same book and day; only the first of today's rows is used.
      this.clickRecord = localBookClickRecord1;
      status = this.clickRecord.isSendStatus();
    }
    if (!status)
      new SendRecordTask(this.context).start(new String[] { this.today, str, this.bookId });
  }

  final class SendRecordTask extends BaseAsyncTask
  {
    private BookClickSender outer;

    public SendRecordTask(Context paramContext)
    {
      super(paramContext);
      this.outer = BookClickSender.this;
    }

    private ResultStatus postRecord(String[] paramArrayOfString)
    {
      try
      {
        ApiClient.getInstance();
        // The array order (date, Android ID, book ID) set in sendUnsentRecord is the argument
        // order passed to postBookClick.
        return ApiClient.getService().postBookClick(paramArrayOfString[0], paramArrayOfString[1], paramArrayOfString[2]);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        return null;
      }
    }

    protected final Object doInBackground(Object[] paramArrayOfObject)
    {
      return postRecord((String[])paramArrayOfObject);
    }

    protected final void onPostExecute(Object paramObject)
    {
      super.onPostExecute(paramObject);
      ResultStatus localResultStatus = (ResultStatus)paramObject;
      // A null result, which postRecord returns after any exception, and a status that is not ok
      // are both saved as unsent, so the next sendUnsentRecord call retries.
      boolean status = (localResultStatus != null) && (localResultStatus.isOk());
      if (this.outer.clickRecord != null)
      {
        this.outer.clickRecord.setSendStatus(status);
        this.outer.clickRecord.save();
        return;
      }
      BookClickRecord.create(this.outer.bookId, this.outer.today, status);
    }
  }
}
