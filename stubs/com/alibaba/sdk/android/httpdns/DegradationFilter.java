// Stand-in for the Aliyun HTTP DNS SDK (not served): the filter that sends a host back to the
// system resolver.
package com.alibaba.sdk.android.httpdns;

public interface DegradationFilter {
    boolean shouldDegradeHttpDNS(String hostName);
}
