/*
 * Collects the fields of an error report in static state shared across the process and turns them
 * into JSON. initErrorLogSystemParam fills the device and network fields from DeviceInfoUtils and
 * Build. The setters fill the fields for each error, and initPostParam packs all fifteen into an
 * ErrorLogModel for Gson. Both paths store null inputs as "-1", so a field stays null only if it
 * was never set. A default Gson leaves null fields out of the JSON. There is one set of fields, so
 * the next initPostParam sends whatever the last writer stored.
 */
package com.sollalix.zhuishushenqi.errorlog;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.sollalix.zhuishushenqi.util.device.DeviceInfoUtils;

public class ErrorLogParam
{
  private static String Errorreason;
  private static String bookId;
  private static String bookName;
  private static String currentDateTime;
  private static String deviceID;
  private static String errorType;
  private static String netType;
  private static String pageId;
  private static String partId;
  private static String phoneIp;
  private static String phoneSystemDisplay;
  private static String phoneSystemVersion;
  private static String phoneVersion;
  private static String url;
  private static String userID;

  /**
   * Each device value is checked for null and, if present, read again; a null reading becomes
   * "-1". DeviceInfoUtils.prepare() runs before every read. currentDateTime is stamped here, so
   * the report carries the time of this call, not the time initPostParam runs. The context serves
   * the network type and device id, and the activity serves the display resolution.
   */
  public static void initErrorLogSystemParam(Context context, Activity activity)
  {
    DeviceInfoUtils.prepare();
    currentDateTime = DeviceInfoUtils.getCurrentDateTime();
    DeviceInfoUtils.prepare();
    String ip;
    if (DeviceInfoUtils.getPhoneIp() == null)
    {
      ip = "-1";
    }
    else
    {
      DeviceInfoUtils.prepare();
      ip = DeviceInfoUtils.getPhoneIp();
    }
    phoneIp = ip;
    DeviceInfoUtils.prepare();
    DeviceInfoUtils.getNetworkType(context);
    DeviceInfoUtils.prepare();
    netType = DeviceInfoUtils.getNetworkType(context);
    DeviceInfoUtils.prepare();
    String model;
    if (Build.MODEL == null)
    {
      model = "-1";
    }
    else
    {
      DeviceInfoUtils.prepare();
      model = Build.MODEL;
    }
    phoneVersion = model;
    DeviceInfoUtils.prepare();
    String release;
    if (Build.VERSION.RELEASE == null)
    {
      release = "-1";
    }
    else
    {
      DeviceInfoUtils.prepare();
      release = Build.VERSION.RELEASE;
    }
    phoneSystemVersion = release;
    DeviceInfoUtils.prepare();
    String display;
    if (DeviceInfoUtils.getDisplayResolution(activity) == null)
    {
      display = "-1";
    }
    else
    {
      DeviceInfoUtils.prepare();
      display = DeviceInfoUtils.getDisplayResolution(activity);
    }
    phoneSystemDisplay = display;
    DeviceInfoUtils.prepare();
    String device;
    if (DeviceInfoUtils.getDeviceId(context) == null)
    {
      device = "-1";
    }
    else
    {
      DeviceInfoUtils.prepare();
      device = DeviceInfoUtils.getDeviceId(context);
    }
    deviceID = device;
  }

  /**
   * A new Gson is built on each call. All fifteen arguments are Strings, so a reordering here or
   * in ErrorLogModel's constructor still compiles but puts values under the wrong fields.
   */
  public static String initPostParam()
  {
    Gson gson = new Gson();
    ErrorLogModel model = new ErrorLogModel(currentDateTime, phoneIp, Errorreason, deviceID, userID, phoneVersion, netType, phoneSystemVersion, bookId, partId, pageId, url, errorType, phoneSystemDisplay, bookName);
    return gson.toJson(model);
  }

  /**
   * This setter and every setter below it map null to "-1", so the report carries a visible
   * placeholder instead of leaving the field out.
   */
  public static void setBookId(String value)
  {
    if (value == null)
      value = "-1";
    bookId = value;
  }

  public static void setBookName(String value)
  {
    if (value == null)
      value = "-1";
    bookName = value;
  }

  public static void setErrorType(String value)
  {
    if (value == null)
      value = "-1";
    errorType = value;
  }

  public static void setErrorreason(String value)
  {
    if (value == null)
      value = "-1";
    Errorreason = value;
  }

  public static void setPageId(String value)
  {
    if (value == null)
      value = "-1";
    pageId = value;
  }

  public static void setPartId(String value)
  {
    if (value == null)
      value = "-1";
    partId = value;
  }

  public static void setUrl(String value)
  {
    if (value == null)
      value = "-1";
    url = value;
  }

  public static void setUserID(String value)
  {
    if (value == null)
      value = "-1";
    userID = value;
  }
}
