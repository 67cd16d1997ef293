/*
 * Static helpers for the private preference file openapi_file_pri, for reading a file from
 * external storage, and for sending the collected error log. It also has three instance methods
 * that convert between Date and a Long of milliseconds. Stored keys are "openApi" followed by the
 * caller's key, and values pass through b_2 helpers both when saved and when read. postErrorLog
 * takes its body from ErrorLogParam, so that state should be filled before it is called. The
 * preference methods are synchronized on the class, so their reads, writes and clearing do not
 * interleave.
 */
package com.sollalix.zhuishushenqi.openapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.alipay.a.a.d;
import com.alipay.a.a.e;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.RootUrlManager;
import com.sollalix.zhuishushenqi.errorlog.ErrorLogParam;
import com.sollalix.zhuishushenqi.httputils.HttpManager;
import com.sollalix.zhuishushenqi.httputils.HttpRequestMethod;
import com.sollalix.zhuishushenqi.util.AppUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Date;

public class OpenApiHelper implements d, e
{
  /**
   * The raw stored string and the converted string are each checked with e.b. When either check
   * passes, the method returns "" instead of the value.
   */
  public static synchronized String readOpenApiValue(Context context, String key)
  {
    String value = com.handmark2.pulltorefresh.library.internal.e.b(context, "openapi_file_pri", "openApi" + key, "");
    if (com.handmark2.pulltorefresh.library.internal.e.b(value))
      return "";
    value = com.alipay.c.a.a.a.a.b_2.b(com.alipay.c.a.a.a.a.b_2.a(), value);
    if (com.handmark2.pulltorefresh.library.internal.e.b(value))
      return "";
    return value;
  }

  /**
   * Returns the result of e.c(rootPath, fileName) only when storage is available and the file
   * exists. Otherwise, or on any exception, it returns null.
   */
  public static String readExternalFile(String fileName)
  {
    try
    {
      boolean available = isExternalStorageAvailable();
      String rootPath = null;
      if (available)
      {
        rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File file = new File(rootPath, fileName);
        if (file.exists())
          return com.handmark2.pulltorefresh.library.internal.e.c(rootPath, fileName);
      }
    }
    catch (Exception ignored)
    {
    }
    return null;
  }

  public static void postErrorLog()
  {
    String body = ErrorLogParam.initPostParam();
    // The URL is the root from resolveRootUrl at call time, then the fixed path, then the device
    // id, then "/" and the version code.
    String url = RootUrlManager.resolveRootUrl() + "/v1.0.0/h/warehouse/log/error/receive/1/1/" + AppUtil.getDeviceId(ZSReaderSDK.getApp()) + "/" + AppUtil.getVersionCode(ZSReaderSDK.getApp());
    HttpManager.getInstance().request(HttpRequestMethod.JSON_POST_ERROR, url, body, null, new ErrorLogCallback());
  }

  public static synchronized void clearOpenApiPrefs(Context context)
  {
    // Mode 0 is Context.MODE_PRIVATE. clear() removes every key in this file, not only the ones
    // prefixed with "openApi", and commit() writes synchronously.
    SharedPreferences.Editor editor = context.getSharedPreferences("openapi_file_pri", 0).edit();
    if (editor != null)
    {
      editor.clear();
      editor.commit();
    }
  }

  /**
   * Stores under "openApi"+key, the same key readOpenApiValue builds. Any Throwable, including one
   * from the conversion, is swallowed, so a failed save leaves the old value and the caller gets
   * no signal.
   */
  public static synchronized void saveOpenApiValue(Context context, String key, String value)
  {
    try
    {
      SharedPreferences.Editor editor = context.getSharedPreferences("openapi_file_pri", 0).edit();
      if (editor != null)
      {
        editor.putString("openApi" + key, com.alipay.c.a.a.a.a.b_2.a(com.alipay.c.a.a.a.a.b_2.a(), value));
        editor.commit();
      }
      return;
    }
    catch (Throwable ignored)
    {
    }
  }

  public static synchronized void noOp()
  {
  }

  /**
   * True only for the "mounted" or "mounted_ro" state with a non-null storage directory. These
   * strings equal Environment.MEDIA_MOUNTED and MEDIA_MOUNTED_READ_ONLY.
   */
  public static boolean isExternalStorageAvailable()
  {
      String state = Environment.getExternalStorageState();
      if ((state != null) && (state.length() > 0) && ((state.equals("mounted")) || (state.equals("mounted_ro"))) && (Environment.getExternalStorageDirectory() != null))
          return true;
      return false;
  }

  /**
   * Converts a Date to its epoch milliseconds as a Long. An argument that is not a Date throws
   * ClassCastException.
   */
  @Override
  public Object a(Object object)
  {
    return Long.valueOf(((Date)object).getTime());
  }

  /**
   * The reverse of the method above: a Long of epoch milliseconds becomes a Date, and the Type
   * argument is not used.
   */
  @Override
  public Object a(Object object, Type type)
  {
    return new Date(((Long)object).longValue());
  }

  /**
   * Matches Date and any subclass of it, such as java.sql.Date.
   */
  @Override
  public boolean a(Class<?> clazz)
  {
    return Date.class.isAssignableFrom(clazz);
  }
}
