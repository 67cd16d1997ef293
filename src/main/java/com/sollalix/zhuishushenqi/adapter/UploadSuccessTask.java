/*
 * A Runnable that holds one SearchUploadCallback and reads its dialog and owner only when run.
 */
package com.sollalix.zhuishushenqi.adapter;

/**
 * After the report is taken, its dialog closes and the list drops the feedback row.
 */
final class UploadSuccessTask implements Runnable
{
  private final SearchUploadCallback callback;

  UploadSuccessTask(SearchUploadCallback callback)
  {
    this.callback = callback;
  }

  @Override
  public final void run()
  {
    // dismiss runs before notifyDataSetChanged, both on whatever thread this task is run on.
    this.callback.dialog.dismiss();
    this.callback.owner.notifyDataSetChanged();
  }
}
