/*
 * Caches device values in static fields that start as null. The first getter that finds its field
 * null calls refresh, which fills the fields in one pass. A later refresh overwrites them. refresh
 * is synchronized, so concurrent refreshes run one after another.
 */
package com.sollalix.zhuishushenqi.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.sollalix.zhuishushenqi.ZSReaderSDK;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device facts sent with user actions; read again by refresh() once the phone-state
 * permission is answered. Values the device does not give are empty.
 */
public final class PermissionStats
{
  private static String imei;
  private static String mac;
  private static String ip;

  private PermissionStats()
  {
  }

  @SuppressLint({"MissingPermission", "HardwareIds"})
  public static synchronized void refresh()
  {
    // Set to empty before the lookup. A missing permission or telephony service, which throws or
    // gives null, then leaves an empty string rather than null, and the getters do not call
    // refresh again.
    imei = "";
    try
    {
      TelephonyManager tm = (TelephonyManager) ZSReaderSDK.getApp().getSystemService(Context.TELEPHONY_SERVICE);
      String id = tm != null ? tm.getDeviceId() : null;
      imei = id != null ? id : "";
    }
    catch (Exception e)
    {
      // no permission or no telephony
    }
    mac = "";
    ip = "";
    try
    {
      for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
      {
        for (InetAddress address : Collections.list(ni.getInetAddresses()))
        {
          // Only the first non-loopback address with 4 bytes, which is IPv4, is kept. Once ip is
          // set, the length check skips later addresses.
          if (!address.isLoopbackAddress() && address.getAddress().length == 4 && ip.length() == 0)
            ip = address.getHostAddress();
        }
      }
    }
    catch (Exception e)
    {
      // no network interfaces
    }
  }

  public static String getImei()
  {
    if (imei == null)
      refresh();
    return imei;
  }

  public static String getMac()
  {
    if (mac == null)
      refresh();
    return mac;
  }

  public static String getIp()
  {
    if (ip == null)
      refresh();
    return ip;
  }

  public static String getPhoneModel()
  {
    return Build.MODEL;
  }

  public static String getOsVersion()
  {
    return Build.VERSION.RELEASE;
  }

  public static String getResolution()
  {
    DisplayMetrics dm = ZSReaderSDK.getApp().getResources().getDisplayMetrics();
    // Uses the current orientation: a 1080 by 1920 portrait screen gives 1080*1920.
    return dm.widthPixels + "*" + dm.heightPixels;
  }
}
