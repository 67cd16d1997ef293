/*
 * Keeps the API root host for the SDK in static state: a fixed list of eleven roots, the root in
 * use, and its position in that list. resolveRootUrl returns the host saved under root_url_key.
 * When e.r holds for that saved value, it instead picks a root at random and saves it.
 * switchRootUrl steps to the next root, saves it and has ApiService refresh. isUsableUrl tells
 * callers whether a failed response came from one of these roots, which is when switching is worth
 * doing.
 */
package com.sollalix.zhuishushenqi.api;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public final class RootUrlManager
{
  private static String currentUrl = "http://api.bookapp.example";
  private static int urlIndex = 0;
  public static List<String> urlList = new ArrayList();

  static
  {
    urlList.add(currentUrl);
    urlList.add("http://api01pbmp.bookapp.example");
    urlList.add("http://api02u58f.bookapp.example");
    urlList.add("http://api03icqj.bookapp.example");
    urlList.add("http://api04ssfv.bookapp.example");
    urlList.add("http://api05iye5.bookapp.example");
    urlList.add("http://api06aa7y.bookapp.example");
    urlList.add("http://api073nwc.bookapp.example");
    urlList.add("http://api08mgip.bookapp.example");
    urlList.add("http://api09ecx7.bookapp.example");
    urlList.add("http://api10e46r.bookapp.example");
  }

  public static String resolveRootUrl()
  {
    String str = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "root_url_key", null);
    if (com.handmark2.pulltorefresh.library.internal.e.r(str))
    {
      int i = new Random().nextInt(urlList.size());
      str = (String)urlList.get(i);
      if (str == null)
        str = "http://api.bookapp.example";
      currentUrl = str;
      SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "root_url_key", str);
      return str;
    }
    currentUrl = str;
    return str;
  }

  // True when the host is one of the known roots and the status code is neither 2xx nor 3xx.
  public static boolean isUsableUrl(String statusCode, String host)
  {
    if (host == null)
      return false;
    boolean found = false;
    Iterator<String> iterator = urlList.iterator();
    while (iterator.hasNext())
    {
      // This is a substring match, so a host equal to any part of a list entry counts. An unknown
      // host returns false without statusCode ever being read.
      if (iterator.next().contains(host))
      {
        found = true;
        break;
      }
    }
    return found && !statusCode.startsWith("2") && !statusCode.startsWith("3");
  }

  public static synchronized void switchRootUrl()
  {
    try
    {
      if (urlList.size() > 0)
      {
        // Order with eleven roots: index 0 moves to 1 only while currentUrl is still the first
        // root, indexes 1 to 9 advance by one, and 10 wraps to 0. A random pick in resolveRootUrl
        // never moves urlIndex. So after it picks, say, the fourth root, the index is still 0 and
        // currentUrl differs from the first root, and the switch lands on the first root.
        if (urlIndex == 0)
        {
          // the first root of the list, which RemoteUrlCallback may have replaced
          if (urlList.get(0).equals(currentUrl) && urlList.size() > 1)
            urlIndex += 1;
        }
        else if (urlIndex >= urlList.size() - 1)
          urlIndex = 0;
        else
          urlIndex += 1;
      }
      currentUrl = urlList.size() > 0 ? urlList.get(urlIndex) : "http://api.bookapp.example";
    }
    catch (Exception e)
    {
      // An exception here, such as an index past a list that has shrunk, resets to the first
      // default root. The finally block still runs after this return, so that default is saved and
      // ApiService refreshed.
      urlIndex = 0;
      currentUrl = "http://api.bookapp.example";
      return;
    }
    finally
    {
      SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "root_url_key", currentUrl);
      ApiService.refreshRootUrl();
    }
  }
}
