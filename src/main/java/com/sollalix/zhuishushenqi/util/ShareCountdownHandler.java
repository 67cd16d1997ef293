/*
 * Handles the messages that drive the verification countdown and third-party login for
 * ShareLoginHelper. Code 1 passes the seconds in arg1 to notifyCountdown, and 11 logs in with the
 * authorized platform's stored credentials. Codes 12 and 13 show a toast. Any exception raised
 * while handling is printed and swallowed, so a bad message does not propagate out of the handler.
 */
package com.sollalix.zhuishushenqi.util;

import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;

final class ShareCountdownHandler extends Handler
{
  private ShareLoginHelper helper;

  ShareCountdownHandler(ShareLoginHelper shareLoginHelper)
  {
    this.helper = shareLoginHelper;
  }

  @Override
  public final void handleMessage(Message message)
  {
    try
    {
      switch (message.what)
      {
      default:
        return;
      case 1:
        this.helper.notifyCountdown(message.arg1);
        return;
      case 11:
        Platform platform = (Platform)message.obj;
        String userId = platform.getDb().getUserId();
        String token = platform.getDb().getToken();
        String userName = platform.getDb().getUserName();
        ShareLoginHelper shareLoginHelper = this.helper;
        // The value that authorizePlatform stored before it started authorization.
        String bindType = shareLoginHelper.bindType;
        shareLoginHelper.loginWithToken(bindType, token, userId, userName);
        // Uses break rather than return, so after starting the login case 11 also reaches the
        // toast below, as case 12 does.
        break;
      case 12:
        break;
      case 13:
        AppManager.showToast(this.helper.activity, "");
        return;
      }
      AppManager.showToast(this.helper.activity, "");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return;
  }
}
