/*
 * Holds the task from construction and calls cancel(true) on it whenever the dialog is cancelled,
 * without checking the task's state first.
 */
package com.sollalix.zhuishushenqi.task;

import android.content.DialogInterface;

/**
 * Cancelling the progress dialog cancels its task.
 */
final class LoadingCancelListener implements DialogInterface.OnCancelListener
{
  private final LoadingTask<?, ?> task;

  LoadingCancelListener(LoadingTask<?, ?> task)
  {
    this.task = task;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    this.task.cancel(true);
  }
}
