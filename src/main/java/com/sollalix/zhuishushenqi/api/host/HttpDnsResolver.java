/*
 * Wraps one HttpDNS service, set up once in the static block with the proxy-based degradation
 * filter and re-resolution after network changes. resolveToIp returns the same URL with its host
 * swapped for an IP, or null. isProxyEnabled is what the degradation filter asks.
 */
package com.sollalix.zhuishushenqi.api.host;

import android.content.Context;
import android.net.Proxy;
import android.os.Build;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.sollalix.zhuishushenqi.ZSReaderSDK;

import java.net.URL;

public final class HttpDnsResolver
{
  private static HttpDnsService httpDnsService;

  static
  {
    try
    {
      httpDnsService = HttpDns.getService(ZSReaderSDK.getApp(), "YOUR_HTTPDNS_ACCOUNT_ID");
      httpDnsService.setDegradationFilter(new HttpDnsDegradationFilter());
      httpDnsService.setPreResolveAfterNetworkChanged(true);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public static URL resolveToIp(URL url)
  {
    String str = url.toString();
    try
    {
      String host = url.getHost();
      String ip = httpDnsService.getIpByHostAsync(host);
      if (!com.handmark2.pulltorefresh.library.internal.e.r(ip))
      {
        // Only the first occurrence of the host text is replaced, which is the one in the
        // authority part of the URL.
        String ipUrl = str.replaceFirst(host, ip);
        return new URL(ipUrl);
      }
    }
    catch (Exception e)
    {
    }
    return null;
  }

  // Whether an HTTP proxy is configured.
  static boolean isProxyEnabled(Context context)
  {
    String proxyHost;
    int proxyPort;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    {
      proxyHost = System.getProperty("http.proxyHost");
      String portValue = System.getProperty("http.proxyPort");
      // A missing port property counts as -1, so there is no proxy. A non-numeric value throws
      // NumberFormatException out of this method.
      proxyPort = Integer.parseInt(portValue == null ? "-1" : portValue);
    }
    else
    {
      proxyHost = Proxy.getHost(context);
      proxyPort = Proxy.getPort(context);
    }
    return proxyHost != null && proxyPort != -1;
  }
}
