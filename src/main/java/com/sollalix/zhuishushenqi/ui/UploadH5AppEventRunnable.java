/*
 * When run, sends one JSON string from the JS bridge to the API's uploadH5AppEvent, passed exactly
 * as given with no parsing here.
 */
package com.sollalix.zhuishushenqi.ui;

import com.sollalix.zhuishushenqi.api.ApiClient;

/**
 * Uploads the events an H5 page reported, off the page's thread.
 */
final class UploadH5AppEventRunnable implements Runnable
{
  private final JsBridge bridge;
  private final String json;

  UploadH5AppEventRunnable(JsBridge bridge, String json)
  {
    this.bridge = bridge;
    this.json = json;
  }

  @Override
  public final void run()
  {
    try
    {
      ApiClient.getApi().uploadH5AppEvent(this.json);
    }
    catch (Exception e)
    {
      // Any failure is printed and dropped, so the thread running this never sees the exception
      // and nothing retries.
      e.printStackTrace();
    }
  }
}
