/*
 * Drives phone verification and third-party account binding for an Activity. requestVerifyCode and
 * bindAccount send a code request and start a 60-second countdown, scheduling a CountdownTimerTask
 * every second. notifyCountdown forwards each value to ShareLoginCallback and cancels the task at
 * zero. authorizePlatform starts ShareSDK authorization; the result comes back through
 * ShareAuthListener and the handler and ends in loginWithToken. lastClickTime and countingDown are
 * static, so every instance shares them.
 */
package com.sollalix.zhuishushenqi.util;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;

import java.util.Timer;
import java.util.TimerTask;

public final class ShareLoginHelper
{
  private static long lastClickTime;
  private static boolean countingDown;
  Activity activity;
  String bindType;
  int countdown;
  ShareLoginCallback callback;
  Handler handler = new ShareCountdownHandler(this);
  private Timer timer;
  private TimerTask timerTask;

  public ShareLoginHelper(Activity activity, ShareLoginCallback callback)
  {
    this.activity = activity;
    this.callback = callback;
  }

  void notifyCountdown(int seconds)
  {
    // Any value at or below 0 stops the task. countingDown is then false, and it is true for any
    // positive value.
    if ((seconds <= 0) && (this.timerTask != null))
      this.timerTask.cancel();
    countingDown = seconds > 0;
    if (this.callback != null)
      this.callback.onCountdownTick(seconds);
  }

  void loginWithToken(String bindType, String token, String userId, String userName)
  {
    ThirdPartyBindCallback bindCallback = new ThirdPartyBindCallback(this, bindType, userName);
    ApiClient.getInstance();
    ApiClient.getApi().bindThirdPartyAccount(bindType, token, userId, AppUtil.getAccount().getToken(), bindCallback);
  }

  public static boolean isFastClick()
  {
    long now = System.currentTimeMillis();
    // The window runs from the last accepted click because a rejected click does not update
    // lastClickTime. A click at 0 ms returns false, at 500 ms returns true, and at 1200 ms returns
    // false again.
    if (now - lastClickTime < 1000L)
      return true;
    lastClickTime = now;
    return false;
  }

  public static boolean isValidInput(String input)
  {
    // Accepts exactly 11 digits with a leading 1: "12345678901" passes, while a 10-digit string or
    // one starting with 2 fails.
    return (!TextUtils.isEmpty(input)) && (input.matches("1\\d{10}"));
  }

  /** True while a verify-code countdown is running. */
  public static boolean isCountingDown()
  {
    return countingDown;
  }

  private void startCountdown()
  {
    try
    {
      this.timer = new Timer();
      // Each call builds a new Timer and resets the count to 60.
      this.countdown = 60;
      try
      {
        this.timerTask = new CountdownTimerTask(this);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      // The first run comes after 1 s and then every 1 s. The notifyCountdown(60) call below shows
      // the starting value at once instead of waiting for the first run.
      this.timer.schedule(this.timerTask, 1000L, 1000L);
      notifyCountdown(this.countdown);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public final void requestVerifyCode(String phone, ResultCallback resultCallback)
  {
    ApiClient.getInstance();
    ApiClient.getApi().sendVerifyCode(phone, resultCallback);
    // The countdown starts as soon as the request is sent, without waiting for resultCallback.
    startCountdown();
  }

  public final void authorizePlatform(String platformName, String bindType)
  {
    try
    {
      // Stored before authorize so that case 11 in the handler can pass it to loginWithToken.
      this.bindType = bindType;
      Platform platform = ShareSDK.getPlatform(platformName);
      // The listener is attached before authorize so that no callback of this authorization is
      // missed.
      platform.setPlatformActionListener(new ShareAuthListener(this));
      platform.authorize();
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public final void bindAccount(String phone, String extra, ResultCallback resultCallback)
  {
    ApiClient.getInstance();
    ApiClient.getApi().sendTypedVerifyCode(phone, "bind", extra, resultCallback);
    startCountdown();
  }

  public static abstract interface ShareLoginCallback
  {
    public abstract void onCountdownTick(int seconds);

    public abstract void onLoginResult(String first, String second);
  }
}
