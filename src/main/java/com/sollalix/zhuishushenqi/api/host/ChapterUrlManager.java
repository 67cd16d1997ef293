/*
 * Rotates among five chapter hosts the same way the API root manager rotates roots, saving under
 * chapter_url_key and pushing changes through ApiService.refreshChapterUrl. resolveChapterUrl
 * prefers the saved chapter host, then the saved API root, and only then a random chapter host,
 * which it saves. An API root taken as the fallback becomes currentUrl and is returned, but is not
 * saved under chapter_url_key.
 */
package com.sollalix.zhuishushenqi.api.host;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiService;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public final class ChapterUrlManager
{
  private static String currentUrl = "http://chapterup.bookapp.example";
  private static int urlIndex = 0;
  private static List<String> urlList = new ArrayList();

  static
  {
    urlList.add(currentUrl);
    urlList.add("http://chapterup01.bookapp.example");
    urlList.add("http://chapterup02.bookapp.example");
    urlList.add("http://chapterup03.bookapp.example");
    urlList.add("http://chapterup04.bookapp.example");
  }

  public static String resolveChapterUrl()
  {
    String str = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "chapter_url_key", null);
    // With no chapter host set, chapters come from the API root when that one is set.
    if (com.handmark2.pulltorefresh.library.internal.e.r(str))
      str = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "root_url_key", null);
    if (com.handmark2.pulltorefresh.library.internal.e.r(str))
    {
      int i = new Random().nextInt(urlList.size());
      str = (String)urlList.get(i);
      if (str == null)
        str = "http://chapterup.bookapp.example";
      currentUrl = str;
      SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "chapter_url_key", str);
      return str;
    }
    currentUrl = str;
    return str;
  }

  // True when the host is one of the known chapter hosts and the status code is neither 2xx nor 3xx.
  public static boolean isUsableUrl(String statusCode, String host)
  {
    if (host == null)
      return false;
    boolean found = false;
    Iterator<String> iterator = urlList.iterator();
    while (iterator.hasNext())
    {
      if (iterator.next().contains(host))
      {
        found = true;
        break;
      }
    }
    // As for roots, an unknown host gives false without statusCode being read. For a known host,
    // "404" or "503" gives true, while "200" or "302" gives false.
    return found && !statusCode.startsWith("2") && !statusCode.startsWith("3");
  }

  public static synchronized void switchChapterUrl()
  {
    try
    {
      if (urlList.size() > 0)
      {
        if (urlIndex == 0)
        {
          // This compares with the literal first host rather than the list entry. If currentUrl
          // holds a random pick or an API root from root_url_key, the index stays 0 and the switch
          // lands on chapterup. From there the order is 1, 2, 3, 4 and back to 0.
          if ("http://chapterup.bookapp.example".equals(currentUrl))
            urlIndex += 1;
        }
        else if (urlIndex >= urlList.size() - 1)
          urlIndex = 0;
        else
          urlIndex += 1;
      }
      currentUrl = urlList.size() > 0 ? urlList.get(urlIndex) : "http://chapterup.bookapp.example";
    }
    catch (Exception e)
    {
      // The default host replaces whatever failed. The finally block still saves it and refreshes
      // ApiService despite this return.
      urlIndex = 0;
      currentUrl = "http://chapterup.bookapp.example";
      return;
    }
    finally
    {
      SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "chapter_url_key", currentUrl);
      ApiService.refreshChapterUrl();
    }
  }
}
