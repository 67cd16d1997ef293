/*
 * Receives share results for a JsBridge and reports each one as "success" or "fail" through a
 * ShareResultRunnable, which always runs on the activity's UI thread.
 */
package com.sollalix.zhuishushenqi.ui;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

final class ShareListener implements PlatformActionListener {
  private JsBridge bridge;

  ShareListener(JsBridge bridge) {
    this.bridge = bridge;
  }

  @Override
  public final void onCancel(Platform paramPlatform, int paramInt) {
    // Cancellation and errors both report "fail", so whatever handles the result cannot tell them
    // apart.
    bridge.activity.runOnUiThread(new ShareResultRunnable(bridge, "fail"));
  }

  @Override
  public final void onComplete(Platform paramPlatform, int paramInt,
                               HashMap<String, Object> paramHashMap) {
    bridge.activity.runOnUiThread(new ShareResultRunnable(bridge, "success"));

  }

  @Override
  public final void onError(Platform paramPlatform, int paramInt, Throwable paramTh) {
    bridge.activity.runOnUiThread(new ShareResultRunnable(bridge, "fail"));
  }
}
