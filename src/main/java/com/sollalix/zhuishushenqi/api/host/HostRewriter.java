/*
 * Stateless singleton that points an HttpRequest at an IP from HttpDnsResolver. It puts the
 * name-based host into the Host header so the server still sees which site was asked for.
 */
package com.sollalix.zhuishushenqi.api.host;

import com.github.kevinsawicki.http.HttpRequest;

import java.net.URL;

public final class HostRewriter
{
  private static HostRewriter instance;

  private HostRewriter()
  {
  }

  public static synchronized HostRewriter getInstance()
  {
    if (instance == null)
      instance = new HostRewriter();
    return instance;
  }

  // Points the request at the HttpDNS-resolved IP and keeps the original host in the Host header.
  public final void applyHttpDns(HttpRequest request, int attempt)
  {
    URL url = request.url();
    String host = url.getHost();
    URL ipUrl = HttpDnsResolver.resolveToIp(url);
    // With no IP, the request is left exactly as it was. A reflection failure is dropped in the
    // same way, and the request goes out by hostname.
    if (ipUrl != null)
    {
      try
      {
        // http-request keeps the URL in a private final field and has no setter for it.
        java.lang.reflect.Field urlField = HttpRequest.class.getDeclaredField("url");
        urlField.setAccessible(true);
        urlField.set(request, ipUrl);
        request.header("Host", host);
        return;
      }
      catch (Exception e)
      {
        return;
      }
    }
  }
}
