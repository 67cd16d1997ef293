package com.sollalix.zhuishushenqi.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Each time it is run, shows a toast with the context, text and duration fixed at construction, so
 * the same toast can be run again later.
 */
final class ToastRunnable implements Runnable
{
  private final Context context;
  private final String text;
  private final int duration;

  ToastRunnable(Context context, String text, int duration)
  {
    this.context = context;
    this.text = text;
    this.duration = duration;
  }

  @Override
  public final void run()
  {
    Toast.makeText(this.context, this.text, this.duration).show();
  }
}
