/*
 * Lazily builds one shared OkHttp client with a 50 second connect timeout and 60 second read and
 * write timeouts, behind a synchronized getter so concurrent first calls create it once. Unless a
 * static check in another package returns true, the client also gets a TLS socket factory from
 * createSslSocketFactory and a hostname verifier that delegates to the platform default.
 */
package com.sollalix.zhuishushenqi.httputils;

import android.annotation.SuppressLint;

import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public final class HttpClientProvider
{
  public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
  private static OkHttpClient client;

  /**
   * Checks host names with the platform's default verifier.
   */
  static final class CheckedHostnameVerifier implements HostnameVerifier
  {
    private CheckedHostnameVerifier()
    {
    }

    @Override
    public final boolean verify(String hostname, SSLSession session)
    {
      return session != null && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
  }

  @SuppressLint({"TrulyRandom"})
  private static SSLSocketFactory createSslSocketFactory()
  {
    // Returns null when getting or initialising the TLS context throws, since the exception is
    // swallowed.
    SSLSocketFactory socketFactory = null;
    try
    {
      SSLContext sslContext = SSLContext.getInstance("TLS");
      // null trust managers: the platform's default certificate checks apply
      sslContext.init(null, null, new SecureRandom());
      socketFactory = sslContext.getSocketFactory();
      return socketFactory;
    }
    catch (Exception e)
    {
    }
    return socketFactory;
  }

  public static synchronized OkHttpClient getClient()
  {
    // Settings are fixed at first build; later calls return the same instance.
    if (client == null)
    {
      OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(50L, TimeUnit.SECONDS).readTimeout(60L, TimeUnit.SECONDS).writeTimeout(60L, TimeUnit.SECONDS);
      if (!com.handmark2.pulltorefresh.library.internal.e.k())
        builder.sslSocketFactory(createSslSocketFactory()).hostnameVerifier(new CheckedHostnameVerifier());
      client = builder.build();
    }
    return client;
  }
}
