/*
 * Turns ShareSDK authorization callbacks into Messages posted on the ShareLoginHelper's handler,
 * so ShareCountdownHandler processes the outcome on the thread whose Looper it was built with.
 * Each message puts a code in what (11 for complete, 12 for error, 13 for cancel), the action in
 * arg2 and the platform in obj.
 */
package com.sollalix.zhuishushenqi.util;

import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

final class ShareAuthListener
  implements PlatformActionListener
{
  private ShareLoginHelper helper;

  ShareAuthListener(ShareLoginHelper shareLoginHelper)
  {
    this.helper = shareLoginHelper;
  }

  @Override
  public final void onCancel(Platform platform, int action)
  {
    Message message = new Message();
    message.what = 13;
    message.arg2 = action;
    message.obj = platform;
    this.helper.handler.sendMessage(message);
  }

  @Override
  public final void onComplete(Platform platform, int action, HashMap<String, Object> result)
  {
    // The result map is ignored; the handler reads the user id, token and name from
    // platform.getDb() instead.
    Message message = new Message();
    message.what = 11;
    message.arg2 = action;
    message.obj = platform;
    this.helper.handler.sendMessage(message);
  }

  @Override
  public final void onError(Platform platform, int action, Throwable throwable)
  {
    // Only the platform and action reach the handler, so the Throwable is printed here before the
    // message is posted.
    throwable.printStackTrace();
    Message message = new Message();
    message.what = 12;
    message.arg2 = action;
    message.obj = platform;
    this.helper.handler.sendMessage(message);
  }
}
