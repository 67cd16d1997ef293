/*
 * Shows the network-failed toast in the adapter's activity; the error object is accepted but not
 * kept, so every failure gives the same message.
 */
package com.sollalix.zhuishushenqi.ui;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.util.AppManager;

/**
 * A failed request of the book detail, reported on the main thread.
 */
final class CallbackFailureTask implements Runnable
{
  private final UiCallbackAdapter adapter;

  CallbackFailureTask(UiCallbackAdapter adapter, Object error)
  {
    this.adapter = adapter;
  }

  @Override
  public final void run()
  {
    AppManager.showToast(this.adapter.activity, R.string.network_failed);
  }
}
