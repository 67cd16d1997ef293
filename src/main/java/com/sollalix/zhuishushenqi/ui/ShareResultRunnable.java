/*
 * Run this on the WebView's thread, because WebView methods must be called on the thread that
 * created the view.
 */
package com.sollalix.zhuishushenqi.ui;

import com.sollalix.zhuishushenqi.ZSReaderSDK;

/**
 * Tells the H5 page how its share ended ("success" or "fail"): the result is kept in
 * ZSReaderSDK.mShareHasSuccess, and the page's callback (ZSReaderSDK.mCallBackMethod, when one is
 * set) is called with it.
 */
final class ShareResultRunnable implements Runnable
{
  private final JsBridge bridge;
  private final String result;

  ShareResultRunnable(JsBridge bridge, String result)
  {
    this.bridge = bridge;
    this.result = result;
  }

  @Override
  public final void run()
  {
    // Only the exact text "success" sets the flag; "fail", null or anything else clears it.
    ZSReaderSDK.mShareHasSuccess = "success".equals(this.result);
    String method = ZSReaderSDK.mCallBackMethod;
    // The callback name must be dotted identifiers before it goes into script text: "page.onShare"
    // passes, while "f();g" does not. A null webView or method skips the call.
    if ((this.bridge.webView != null) && (method != null) && (method.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")))
      this.bridge.webView.loadUrl("javascript:" + method + "('" + this.result + "')");
  }
}
