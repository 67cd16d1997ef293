/*
 * Static helpers for device and time details: log timestamps, IP address, network type, screen
 * size and device id, most of them delegating to AppUtil. The lazily created instance holds no
 * state.
 */
package com.sollalix.zhuishushenqi.util.device;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DeviceInfoUtils
{
  private static DeviceInfoUtils instance;

  private DeviceInfoUtils()
  {
  }

  /**
   * Synchronized so that two first calls cannot create two instances; prepare() simply returns
   * this instance.
   */
  public static synchronized DeviceInfoUtils getInstance()
  {
    if (instance == null)
      instance = new DeviceInfoUtils();
    return instance;
  }

  /** The current time as the logs record it. */
  public static String getLogTime()
  {
    // A new formatter is made on each call because SimpleDateFormat is not thread-safe. Locale.US
    // keeps the digits ASCII, and HH gives a 24-hour clock.
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
  }

  public static DeviceInfoUtils prepare()
  {
    return getInstance();
  }

  public static String getCurrentDateTime()
  {
    return getLogTime();
  }

  public static String getPhoneIp()
  {
    return com.sollalix.zhuishushenqi.util.AppUtil.getIpAddress2(com.sollalix.zhuishushenqi.ZSReaderSDK.getApp());
  }

  /** The active network's type name (e.g. WIFI, MOBILE), or null without one. */
  public static String getNetworkType(android.content.Context context)
  {
    android.net.NetworkInfo info = ((android.net.ConnectivityManager)context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    return info != null ? info.getTypeName() : null;
  }

  /** Width*height in pixels. */
  public static String getDisplayResolution(android.app.Activity activity)
  {
    android.util.DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
    // A 1080 by 1920 display gives "1080*1920"; the values follow the current orientation.
    return metrics.widthPixels + "*" + metrics.heightPixels;
  }

  public static String getDeviceId(android.content.Context context)
  {
    return com.sollalix.zhuishushenqi.util.AppUtil.getDeviceId(context);
  }
}
