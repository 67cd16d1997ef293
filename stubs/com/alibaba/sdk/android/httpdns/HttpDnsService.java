// Stand-in for the Aliyun HTTP DNS SDK (not served). There is no HTTP DNS server here, so no host
// ever has a resolved IP: getIpByHostAsync answers null, which the callers read as "use the host
// as it is" (the system resolver).
package com.alibaba.sdk.android.httpdns;

public class HttpDnsService {

    private DegradationFilter degradationFilter;
    private boolean preResolveAfterNetworkChanged;

    HttpDnsService() {
    }

    /**
     * Never read here; Aliyun's service consults it to skip HTTP DNS.
     */
    public void setDegradationFilter(DegradationFilter filter) {
        this.degradationFilter = filter;
    }

    public void setPreResolveAfterNetworkChanged(boolean enable) {
        this.preResolveAfterNetworkChanged = enable;
    }

    /** The IP resolved for the host, or null when there is none (always, here). */
    public String getIpByHostAsync(String host) {
        return null;
    }
}
