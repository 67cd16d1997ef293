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

  public static synchronized DeviceInfoUtils getInstance()
  {
    if (instance == null)
      instance = new DeviceInfoUtils();
    return instance;
  }

  /** The current time as the logs record it. */
  public static String getLogTime()
  {
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
  }
}
