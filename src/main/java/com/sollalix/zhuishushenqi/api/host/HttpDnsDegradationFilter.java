/*
 * Makes HttpDNS fall back to ordinary DNS for every host name while HttpDnsResolver finds an HTTP
 * proxy configured.
 */
package com.sollalix.zhuishushenqi.api.host;

import com.alibaba.sdk.android.httpdns.DegradationFilter;
import com.sollalix.zhuishushenqi.ZSReaderSDK;

final class HttpDnsDegradationFilter
  implements DegradationFilter
{
  @Override
  public final boolean shouldDegradeHttpDNS(String hostName)
  {
    return HttpDnsResolver.isProxyEnabled(ZSReaderSDK.getApp());
  }
}
