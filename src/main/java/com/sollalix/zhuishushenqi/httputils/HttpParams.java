package com.sollalix.zhuishushenqi.httputils;

import java.net.URLEncoder;
import java.util.Map;

import okhttp3.p;
import okhttp3.x;
import okhttp3.y;

public final class HttpParams
{
  private static HttpParams instance;

  private HttpParams()
  {
  }

  /**
   * After a failure, returns the builder with the entries added so far; a null map gives an empty
   * builder.
   */
  public static x.a_2 buildFormBuilder(Map<String, String> params)
  {
    x.a_2 builder = null;
    try
    {
      builder = new x.a_2();
      for (String s : params.keySet())
        builder.b(s, params.get(s));
    }
    catch (Exception e)
    {
    }
    return builder;
  }

  /**
   * Keys are not encoded, values are UTF-8 encoded, and pairs follow map order. For example, {q:
   * "a b"} gives "url?q=a+b" and an empty map gives "url?".
   */
  public static String buildUrl(String url, Map<String, String> params)
  {
    StringBuilder stringBuilder = new StringBuilder();
    try
    {
      int position = 0;
      for (String s : params.keySet())
      {
        if (position > 0)
          stringBuilder.append("&");
        String encodedValue = URLEncoder.encode(params.get(s), "utf-8");
        stringBuilder.append(String.format("%s=%s", new Object[] { s, encodedValue }));
        position += 1;
      }
    }
    catch (Exception e)
    {
      // Any failure, such as a null value, yields an empty string rather than a partial URL.
      return "";
    }
    return String.format("%s?%s", new Object[] { url, stringBuilder.toString() });
  }

  public static y buildRequestBody(Map<String, String> params)
  {
    try
    {
    	p.a_2 builder = new p.a_2();
      for (String s : params.keySet())
        builder.a(s, params.get(s));
      return builder.a();
    }
    catch (Exception e)
    {
    }
    // Reached only when building the body threw.
    return null;
  }

  public static synchronized HttpParams getInstance()
  {
    if (instance == null)
      instance = new HttpParams();
    return instance;
  }
}
