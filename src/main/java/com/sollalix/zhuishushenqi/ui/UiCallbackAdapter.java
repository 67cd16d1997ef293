/*
 * Turns ResultCallback failures into a CallbackFailureTask run on BookInfoActivity's UI thread;
 * successes are ignored.
 */
package com.sollalix.zhuishushenqi.ui;

import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;

final class UiCallbackAdapter
  implements ResultCallback
{
  final BookInfoActivity activity;

  UiCallbackAdapter(BookInfoActivity paramBookInfoActivity)
  {
    this.activity = paramBookInfoActivity;
  }

  @Override
  public final void onFailure(Object paramObject)
  {
    // runOnUiThread runs the task immediately when already on that thread.
    this.activity.runOnUiThread(new CallbackFailureTask(this, paramObject));
  }

  @Override
  public final void onSuccess(Object paramObject)
  {
  }
}
