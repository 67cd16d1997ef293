/*
 * Every message, whatever its what or payload, marks the BookInfoActivity's data as changed and
 * then refreshes its views on the handler's thread.
 */
package com.sollalix.zhuishushenqi.ui;

import android.os.Handler;
import android.os.Message;

final class BookInfoHandler extends Handler
{
  private BookInfoActivity activity;

  BookInfoHandler(BookInfoActivity paramBookInfoActivity)
  {
    this.activity = paramBookInfoActivity;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    this.activity.setDataChanged(true);
    this.activity.refreshViews();
  }
}
