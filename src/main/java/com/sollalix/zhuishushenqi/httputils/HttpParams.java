/*
 * Static helpers that turn a string map into OkHttp request pieces: request headers, a
 * query-string URL, or a form body, each following the map's own key iteration order.
 */
package com.sollalix.zhuishushenqi.httputils;

import java.net.URLEncoder;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class HttpParams
{
  private static HttpParams instance;

  private HttpParams()
  {
  }

  /**
   * Each entry is added as a request header; if params is null the empty builder is still
   * returned.
   */
  public static Request.Builder buildFormBuilder(Map<String, String> params)
  {
    Request.Builder builder = null;
    try
    {
      builder = new Request.Builder();
      for (String s : params.keySet())
        builder.addHeader(s, params.get(s));
    }
    catch (Exception e)
    {
    }
    return builder;
  }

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
        // Only values are encoded, so keys must already be URL-safe; for example {q: "a b"} with
        // url u gives u?q=a+b, an empty map gives u?, and any exception gives "".
        String encodedValue = URLEncoder.encode(params.get(s), "utf-8");
        stringBuilder.append(String.format("%s=%s", new Object[] { s, encodedValue }));
        position += 1;
      }
    }
    catch (Exception e)
    {
      return "";
    }
    return String.format("%s?%s", new Object[] { url, stringBuilder.toString() });
  }

  public static RequestBody buildRequestBody(Map<String, String> params)
  {
    try
    {
    	FormBody.Builder builder = new FormBody.Builder();
      for (String s : params.keySet())
        builder.add(s, params.get(s));
      return builder.build();
    }
    catch (Exception e)
    {
    }
    // Null is returned when building throws, for instance if params is null.
    return null;
  }

  public static synchronized HttpParams getInstance()
  {
    if (instance == null)
      instance = new HttpParams();
    return instance;
  }
}
